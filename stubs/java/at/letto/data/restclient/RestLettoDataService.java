package at.letto.data.restclient;

import at.letto.service.interfaces.CheckPasswortResponseDto;
import lombok.Getter;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

import java.util.Map;

/**
 * Stand-in für den REST-Client des Data-Services einer Schule aus der Hersteller-Bibliothek (HTTP mit Basic-Auth)
 */
public class RestLettoDataService {

    private final String uri;
    private final RestTemplate restTemplate;
    @Getter
    private final int idSchule;
    @Getter
    private final String schulename;

    public RestLettoDataService(String uri, String user, String password, int idSchule, String schulname) {
        this.uri = uri;
        this.restTemplate = new RestTemplateBuilder().basicAuthentication(user, password).build();
        this.idSchule = idSchule;
        this.schulename = schulname;
    }

    /**
     * prüft Username/Email/Active Directory Name und Passwort, null wenn der Data-Service nicht erreichbar ist
     */
    public CheckPasswortResponseDto checkCredentials(String username, String password) {
        try {
            return restTemplate.postForObject(uri + "/auth/checkcredentials",
                    Map.of("username", username, "password", password), CheckPasswortResponseDto.class);
        } catch (RestClientException e) {
            return null;
        }
    }

    public String getTempTokenRedirectUri() {
        return restTemplate.getForObject(uri + "/temptokenredirecturi", String.class);
    }
}
