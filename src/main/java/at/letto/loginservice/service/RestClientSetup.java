/*
 * Fetches the list of schools from the setup service over HTTP with a new RestTemplate per call.
 * It parses the JSON body into a ServiceSchulenListDto and returns its schools, or null when the
 * status is not 200 or any exception occurs.
 */
package at.letto.loginservice.service;

import at.letto.loginservice.config.MicroServiceConfiguration;
import at.letto.setup.dto.ServiceSchuleDto;
import at.letto.setup.dto.ServiceSchulenListDto;
import at.letto.tools.JSON;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class RestClientSetup {

    @Autowired
    MicroServiceConfiguration microServiceConfiguration;

    public List<ServiceSchuleDto> getSchools() {
        try {
            String uri = microServiceConfiguration.getSetupServiceUri() + "//config/auth/user/getschulen";
            RestTemplate restTemplate = new RestTemplate();
            ResponseEntity<String> response = restTemplate.getForEntity(uri, String.class);
            // Only exactly 200 OK is accepted; other success codes such as 204 also return null.
            if (response.getStatusCode() != HttpStatus.OK) {
                return null;
            }
            ServiceSchulenListDto serviceSchulenListDto = JSON.jsonToObj(response.getBody(), ServiceSchulenListDto.class);
            return serviceSchulenListDto.getSchulen();
        } catch (Exception e) {
            return null;
        }
    }
}
