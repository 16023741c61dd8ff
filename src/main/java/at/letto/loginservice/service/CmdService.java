package at.letto.loginservice.service;

import at.letto.basespringboot.service.BaseCmdService;

import org.springframework.stereotype.Service;

/**
 * Augewählte Spezielle Basisfunktionen für eigene Cmds
 */
@Service
public class CmdService extends BaseCmdService {


}
