package at.letto.security;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Stand-in für das LettoToken der Hersteller-Bibliothek: der JWT und die Schule darin
 */
@Getter
@AllArgsConstructor
public class LettoToken {
    // signierter JWT
    private final String token;
    // Kurzname der Schule aus dem JWT
    private final String school;
}
