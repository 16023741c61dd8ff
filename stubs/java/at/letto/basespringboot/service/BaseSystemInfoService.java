package at.letto.basespringboot.service;

/**
 * Stand-in für die Basisklasse der System-Info-Services aus der Hersteller-Bibliothek
 */
public class BaseSystemInfoService {
}
