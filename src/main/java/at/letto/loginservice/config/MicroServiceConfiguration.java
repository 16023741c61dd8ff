package at.letto.loginservice.config;

import lombok.Getter;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * Konfigurationsdaten des Login-Services aus application.properties
 */
@Configuration
@Getter
public class MicroServiceConfiguration {

    // URI des Setup-Services
    @Value("${letto.setup.uri}")
    private String setupServiceUri;

    // Passwort des Users "user" am Setup-Service
    @Value("${letto.setup.userpassword}")
    private String userUserPassword;

    // Geheimwort, mit dem die Web-Apps der Schulen Temp-Tokens einlösen
    @Value("${letto.server.secret}")
    private String serverSecret;

    // Lebensdauer der Temp-Tokens in Sekunden
    @Value("${letto.temptoken.short}")
    private long shortTempTokenAge;

    @Value("${letto.temptoken.medium}")
    private long mediumTempTokenAge;

    @Value("${letto.temptoken.long}")
    private long longTempTokenAge;
}
