package at.letto.login.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Stand-in für das DTO der Hersteller-Bibliothek: Antwort mit dem JWT
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class JWTTokenResponse {
    private String token;
}
