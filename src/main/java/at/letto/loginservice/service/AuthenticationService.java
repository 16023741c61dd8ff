package at.letto.loginservice.service;

import at.letto.basespringboot.exceptions.UserNotFoundException;
import at.letto.basespringboot.security.JwtTokenService;
import at.letto.data.dto.user.UserKeyDto;
import at.letto.data.restclient.RestLettoDataService;
import at.letto.login.dto.JWTTokenResponse;
import at.letto.loginservice.config.MicroServiceConfiguration;
import at.letto.loginservice.security.TempTokenService;
import at.letto.security.LettoToken;
import at.letto.service.interfaces.CheckPasswortResponseDto;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class AuthenticationService {

    private JwtTokenService jwtTokenService;
    private LettoService lettoService;
    private TempTokenService tempTokenService;
    private MicroServiceConfiguration microServiceConfiguration;

    public AuthenticationService(JwtTokenService jwtTokenService,LettoService lettoService,TempTokenService tempTokenService,MicroServiceConfiguration microServiceConfiguration) {
        this.jwtTokenService = jwtTokenService;
        this.lettoService = lettoService;
        this.tempTokenService = tempTokenService;
        this.microServiceConfiguration = microServiceConfiguration;
    }

    /**
     * user authentisieren und bei erfolg Lettotoken liefern
     * @param dataService
     * @param username
     * @param password
     * @return
     */
    private LettoToken authenticateUser(RestLettoDataService dataService, String username, String password) {
        // A null response falls through and returns null, like a rejected login.
        CheckPasswortResponseDto checkPasswortResponseDto = dataService.checkCredentials(username, password);
        if (checkPasswortResponseDto != null) {
            // Only an OK result produces a token; every other result returns null.
            switch (checkPasswortResponseDto.getRequestResult()) {
                case OK:
                    UserKeyDto user = checkPasswortResponseDto.getUserKeyDto();
                    // für die Rollen das Array aufbauen lassen
                    List<String> roles = new ArrayList<>();
                    // Each true flag adds one fixed name in this order, e.g. a teacher who is also
                    // admin gets ["teacher", "admin"].
                    if (user.getGlobal()) roles.add("global");
                    if (user.getExtern()) roles.add("extern");
                    if (user.getChangeAbosPossible()) roles.add("changeabos");
                    if (user.getMultipleLogin()) roles.add("multiplelogin");
                    if (user.getPayingStudent()) roles.add("payingstudent");
                    if (user.getStudent()) roles.add("student");
                    if (user.getTeacher()) roles.add("teacher");
                    if (user.getAdmin()) roles.add("admin");
                    if (user.getDisabled()) roles.add("disabled");
                    if (user.getUseAbosCategory()) roles.add("useraboscategory");
                    if (user.getUseAbosUsers()) roles.add("userabosusers");
                    if (user.getUseCurrentYear()) roles.add("usecurrentyear");
                    // erzeuge Token
                    return jwtTokenService.generateLettoToken(
                            username, user.getVorname(), user.getNachname(), user.getActiveDirectoryName(), user.getEmail(),
                            user.getSprache(), user.getId(), dataService.getIdSchule(), dataService.getSchulename(),
                            lettoService.getSetupService().getBaseURI(), lettoService.getRestKey(), roles
                    );
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * liefert zum übergebenen Usernamen/Email/Active Directory Namen und Passwort das LettoToken
     * @param username
     * @param password
     * @param school
     * @return
     */
    public LettoToken generateLettoToken(String username, String password, String school) {
        LettoToken lettoToken = null;
        // suche DataService für die übergebene Schule
        RestLettoDataService dataService = lettoService.getLettoDataService(school);
        // When the named school resolves, a rejected login throws at once and no other school is
        // tried.
        if (dataService != null) {
            // user authentisieren und bei erfolg Lettotoken liefern
            lettoToken = authenticateUser(dataService, username, password);
            // Account wurde erkannt, aber Passwort war falsch
            if (lettoToken == null)
                throw new UserNotFoundException(username, "Passwort falsch!");
        }

        // wenn keine Schule übergeben worden ist, dann versuche alle Schulen durch
        else if (school == null || school.trim().length() == 0) {
            for (RestLettoDataService ds : lettoService.getLettoDataServices()) {
                // user authentisieren und bei erfolg Lettotoken liefern
                lettoToken = authenticateUser(ds, username, password);
                if (lettoToken != null) break;
            }
        }
        if (lettoToken != null) return lettoToken;

        throw new UserNotFoundException(username, "Account not found");
    }

    /**
     * liefert zum übergebenen Usernamen/Email/Active Directory Namen und Passwort das JWTTokenResponse
     * @param username
     * @param password
     * @return
     */
    public JWTTokenResponse generateJWTToken(String username, String password, String school) {
        // generateLettoToken throws UserNotFoundException when no account matches, and that
        // exception reaches the caller.
        LettoToken lettoToken = generateLettoToken(username, password, school);
        if (lettoToken != null)
            return new JWTTokenResponse(lettoToken.getToken());
        throw new UserNotFoundException(username, "Account not found");
    }

    /**
     * erzeugt einen neuen JWT Token für den letzten alten JWT Token des Users
     * Der alte Token muß noch gültig sein und es darf das Refresh Flag nicht gesetzt sein
     * das function-Flag muß für neue Tokens gesetzt sein
     * @param token
     * @return
     */
    public JWTTokenResponse refreshJWTToken(String token) {
        // A null result from the refresh is turned into a RuntimeException instead of a null
        // response.
        LettoToken lettoToken = jwtTokenService.refreshToken(token);
        if (lettoToken != null)
            return new JWTTokenResponse(lettoToken.getToken());
        throw new RuntimeException("cannot refresh token");
    }

    /**
     * erzeugt ein jwt-Token aus dem übergebenen Token
     * und liefert diesen zurück
     * @param tempToken
     * @param secret
     * @return
     */
    public JWTTokenResponse generateJWTTokenFromTempToken(String tempToken, String secret) {
        try {
            // Überprüfe das Geheimwort
            if (secret == null || !secret.equals(microServiceConfiguration.getServerSecret())) return null;
            LettoToken lettoToken = tempTokenService.getLettoTokenFromTempToken(tempToken);
            if (lettoToken == null) return null;
            return new JWTTokenResponse(lettoToken.getToken());
        } catch (Exception e) {
            // Every failure returns null, so callers cannot tell a wrong secret from an unknown or
            // expired token.
            return null;
        }
    }



    /**
     * Erzeugt einen kurzfristigen Temp-Token mit gegebenen lettoToken als Basis und
     * liefert einen URI zurück, wohin dieser Token gesendet werden muß.
     * @param lettoToken
     * @return
     */
    public String generateTempTokenUriShort(LettoToken lettoToken) {
        RestLettoDataService dataService = lettoService.getLettoDataService(lettoToken.getSchool());
        String redirectUri = dataService.getTempTokenRedirectUri();
        String tempToken = tempTokenService.getTempToken(lettoToken,microServiceConfiguration.getShortTempTokenAge());
        // zusammensetzen des generierten Uri
        redirectUri += "?token=" + tempToken.replaceAll("\\+", "\\%2b");
        return redirectUri;
    }

    /**
     * Erzeugt einen kurzfristigen Temp-Token mit gegebenen Token als Basis und
     * liefert einen URI zurück, wohin dieser Token gesendet werden muß.
     * @param token
     * @return
     */
    public String generateTempTokenUriShort(String token) {
        // The given JWT is refreshed first, and the temp token is built from the refreshed token;
        // an expired or invalid JWT yields null.
        LettoToken lettoToken = jwtTokenService.refreshToken(token);
        if (lettoToken == null) return null;

        RestLettoDataService dataService = lettoService.getLettoDataService(lettoToken.getSchool());
        String redirectUri = dataService.getTempTokenRedirectUri();
        String tempToken = tempTokenService.getTempToken(lettoToken,microServiceConfiguration.getShortTempTokenAge());
        // zusammensetzen des generierten Uri
        redirectUri += "?token=" + tempToken.replaceAll("\\+", "\\%2b");
        return redirectUri;

    }

    /**
     * Erzeugt einen mittelfristigen Temp-Token mit gegebenen lettoToken als Basis
     * @param lettoToken
     * @return
     */
    public String generateTempTokenUriMedium(LettoToken lettoToken) {
        // Returns only the encrypted temp token, not a URI; the lifetime comes from the medium age
        // setting.
        return tempTokenService.getTempToken(lettoToken,microServiceConfiguration.getMediumTempTokenAge());
    }

    /**
     * Erzeugt einen langfristigen Temp-Token mit gegebenen lettoToken als Basis
     * @param lettoToken
     * @return
     */
    public String generateTempTokenUriLong(LettoToken lettoToken) {
        // Returns only the encrypted temp token, not a URI; the lifetime comes from the long age
        // setting.
        return tempTokenService.getTempToken(lettoToken,microServiceConfiguration.getLongTempTokenAge());
    }
}
