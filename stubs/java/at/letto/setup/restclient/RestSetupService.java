package at.letto.setup.restclient;

import at.letto.setup.dto.ServiceSchuleDto;
import at.letto.setup.dto.ServiceSchulenListDto;
import lombok.Getter;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.web.client.RestTemplate;

import java.util.List;

/**
 * Stand-in für den REST-Client des Setup-Services aus der Hersteller-Bibliothek (HTTP mit Basic-Auth)
 */
public class RestSetupService {

    @Getter
    private final String baseURI;
    private final RestTemplate restTemplate;

    public RestSetupService(String uri, String user, String password) {
        this.baseURI = uri;
        this.restTemplate = new RestTemplateBuilder().basicAuthentication(user, password).build();
    }

    public List<ServiceSchuleDto> getSchulen() {
        return restTemplate.getForObject(baseURI + "/config/auth/user/getschulen", ServiceSchulenListDto.class).getSchulen();
    }

    public String getRestKey() {
        return restTemplate.getForObject(baseURI + "/config/auth/user/restkey", String.class);
    }
}
