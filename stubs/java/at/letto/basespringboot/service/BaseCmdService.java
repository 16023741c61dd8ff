package at.letto.basespringboot.service;

/**
 * Stand-in für die Basisklasse der Cmd-Services aus der Hersteller-Bibliothek
 */
public class BaseCmdService {
}
