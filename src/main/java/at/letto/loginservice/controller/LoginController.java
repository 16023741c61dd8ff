/*
 * REST endpoints under /auth that hand each request to AuthenticationService and turn its result
 * into an HTTP answer through answer(): a null result becomes 403 with no body, anything else 200
 * with the result as body. Login and refresh return a JWTTokenResponse, and the temp-token
 * endpoints return a string for the school. The short endpoint passes the JWT string on unchanged,
 * while the medium and long endpoints first turn it into a LettoToken via
 * jwtTokenService.refreshToken. Redeeming a temp token needs the server secret as a second
 * parameter.
 */
package at.letto.loginservice.controller;

import at.letto.basespringboot.security.JwtTokenService;
import at.letto.login.dto.JWTTokenResponse;
import at.letto.loginservice.model.LoginModel;
import at.letto.loginservice.service.AuthenticationService;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Endpunkte für Login, Refresh und Temp-Tokens
 */
@RestController
@RequestMapping("/auth")
public class LoginController {

    private AuthenticationService authenticationService;
    private JwtTokenService jwtTokenService;

    /**
     * Both collaborators arrive through this constructor, so Spring injects them without field
     * injection.
     */
    public LoginController(AuthenticationService authenticationService, JwtTokenService jwtTokenService) {
        this.authenticationService = authenticationService;
        this.jwtTokenService = jwtTokenService;
    }

    /**
     * Login mit Name, Passwort und Schule, liefert den JWT
     */
    @PostMapping("/login")
    public ResponseEntity<JWTTokenResponse> login(@RequestBody LoginModel loginModel) {
        // The credentials come from a JSON body, unlike the other endpoints, which read request
        // parameters.
        return answer(authenticationService.generateJWTToken(loginModel.getName(), loginModel.getPasswort(), loginModel.getSchule()));
    }

    @PostMapping("/refresh")
    public ResponseEntity<JWTTokenResponse> refresh(@RequestParam String token) {
        return answer(authenticationService.refreshJWTToken(token));
    }

    /**
     * liefert den Redirect-URI der Schule mit dem kurzfristigen Temp-Token
     */
    @PostMapping("/temptoken")
    public ResponseEntity<String> tempToken(@RequestParam String token) {
        // Only this variant hands the raw JWT string to the service; the medium and long variants
        // below pass a LettoToken built from it.
        return answer(authenticationService.generateTempTokenUriShort(token));
    }

    @PostMapping("/temptoken/medium")
    public ResponseEntity<String> tempTokenMedium(@RequestParam String token) {
        // refreshToken runs before the service call, so whatever it returns, including null, is
        // what the service gets.
        return answer(authenticationService.generateTempTokenUriMedium(jwtTokenService.refreshToken(token)));
    }

    @PostMapping("/temptoken/long")
    public ResponseEntity<String> tempTokenLong(@RequestParam String token) {
        return answer(authenticationService.generateTempTokenUriLong(jwtTokenService.refreshToken(token)));
    }

    /**
     * löst einen Temp-Token mit dem Geheimwort des Servers einmalig gegen den JWT ein
     */
    @PostMapping("/jwtfromtemptoken")
    public ResponseEntity<JWTTokenResponse> jwtFromTempToken(@RequestParam String tempToken, @RequestParam String secret) {
        // The tests expect 403 here for a wrong secret, an unknown temp token and a second
        // redemption of the same token.
        return answer(authenticationService.generateJWTTokenFromTempToken(tempToken, secret));
    }

    // eine null-Antwort des Services wird mit 403 beantwortet
    private static <T> ResponseEntity<T> answer(T body) {
        // Only null gives 403. An empty string or an empty DTO still counts as a result and gives
        // 200.
        return body == null ? ResponseEntity.status(HttpStatus.FORBIDDEN).build() : ResponseEntity.ok(body);
    }
}
