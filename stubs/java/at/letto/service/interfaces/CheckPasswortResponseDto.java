package at.letto.service.interfaces;

import at.letto.data.dto.user.UserKeyDto;
import lombok.Data;

/**
 * Stand-in für das DTO der Hersteller-Bibliothek: Ergebnis der Passwort-Prüfung am Data-Service
 */
@Data
public class CheckPasswortResponseDto {

    public enum RequestResult { OK, UNAUTHORIZED }

    private RequestResult requestResult;
    private UserKeyDto userKeyDto;
}
