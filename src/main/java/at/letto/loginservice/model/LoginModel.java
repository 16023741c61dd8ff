/*
 * Lombok-generated accessors for login fields that start as empty strings and zero.
 */
package at.letto.loginservice.model;

import lombok.Data;

@Data
public class LoginModel {
    private String name = "";
    private String passwort = "";
    private String schule = "";
    private int idSchule = 0;
}
