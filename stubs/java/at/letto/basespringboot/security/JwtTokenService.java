package at.letto.basespringboot.security;

import at.letto.security.LettoToken;
import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in für den JWT-Service der Hersteller-Bibliothek:
 * signiert HS256-JWTs mit den übergebenen Claims und einer Ablaufzeit (Schlüssel und Lebensdauer aus
 * application.properties)
 */
@Service
public class JwtTokenService {

    private final Algorithm algorithm;
    private final long lifeTimeSeconds;

    public JwtTokenService(@Value("${letto.jwt.secret}") String secret, @Value("${letto.jwt.lifetime}") long lifeTimeSeconds) {
        this.algorithm = Algorithm.HMAC256(secret);
        this.lifeTimeSeconds = lifeTimeSeconds;
    }

    public LettoToken generateLettoToken(String username, String vorname, String nachname, String activeDirectoryName,
                                         String email, String sprache, int idUser, int idSchule, String school,
                                         String setupUri, String restKey, List<String> roles) {
        return sign(JWT.create()
                .withClaim("username", username).withClaim("vorname", vorname).withClaim("nachname", nachname)
                .withClaim("activeDirectoryName", activeDirectoryName).withClaim("email", email)
                .withClaim("sprache", sprache).withClaim("idUser", idUser).withClaim("idSchule", idSchule)
                .withClaim("school", school).withClaim("setupUri", setupUri).withClaim("restKey", restKey)
                .withClaim("roles", roles), school);
    }

    /**
     * prüft den Token und liefert ein LettoToken mit denselben Claims und neuer Ablaufzeit, null wenn er ungültig ist
     */
    public LettoToken refreshToken(String token) {
        try {
            DecodedJWT jwt = JWT.require(algorithm).build().verify(token);
            Map<String, Object> claims = new HashMap<>();
            jwt.getClaims().forEach((name, claim) -> claims.put(name, claim.as(Object.class)));
            return sign(JWT.create().withPayload(claims), jwt.getClaim("school").asString());
        } catch (JWTVerificationException e) {
            return null;
        }
    }

    private LettoToken sign(JWTCreator.Builder builder, String school) {
        Instant now = Instant.now();
        String token = builder.withIssuedAt(now).withExpiresAt(now.plusSeconds(lifeTimeSeconds)).sign(algorithm);
        return new LettoToken(token, school);
    }
}
