package at.letto.loginservice.service;

import at.letto.basespringboot.service.BaseSystemInfoService;

import org.springframework.stereotype.Service;

/**
 * Ausgabe von verschiedenen globalen Einstellungen in den Service
 * Implementieren der Funktionen für System Info
 */
@Service
public class SystemInfoService extends BaseSystemInfoService {

}
