package at.letto.setup.dto;

import lombok.Data;

/**
 * Stand-in für das DTO der Hersteller-Bibliothek: eine Schule mit den Zugangsdaten ihres Data-Services
 */
@Data
public class ServiceSchuleDto {
    private String shortname;
    private int idSchuleData;
    private String dataUri;
    private String dataUser;
    private String dataPassword;
}
