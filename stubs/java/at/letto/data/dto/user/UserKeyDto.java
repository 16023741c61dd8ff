package at.letto.data.dto.user;

import lombok.Data;

/**
 * Stand-in für das DTO der Hersteller-Bibliothek: Schlüsseldaten eines Users und seine Rollen-Flags
 */
@Data
public class UserKeyDto {
    private int id;
    private String vorname;
    private String nachname;
    private String activeDirectoryName;
    private String email;
    private String sprache;
    private Boolean global = false;
    private Boolean extern = false;
    private Boolean changeAbosPossible = false;
    private Boolean multipleLogin = false;
    private Boolean payingStudent = false;
    private Boolean student = false;
    private Boolean teacher = false;
    private Boolean admin = false;
    private Boolean disabled = false;
    private Boolean useAbosCategory = false;
    private Boolean useAbosUsers = false;
    private Boolean useCurrentYear = false;
}
