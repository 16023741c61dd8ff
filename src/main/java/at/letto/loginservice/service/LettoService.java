package at.letto.loginservice.service;

import at.letto.data.restclient.RestLettoDataService;
import at.letto.loginservice.config.LoggingConfiguration;
import at.letto.loginservice.config.MicroServiceConfiguration;
import at.letto.loginservice.config.TomcatConfiguration;
import at.letto.setup.dto.ServiceSchuleDto;
import at.letto.setup.restclient.RestSetupService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * central finden der Letto Services und bereitstellen dieser
 * entweder direkt oder über Hashtables
 */
@Component
public class LettoService {
    // Logger für Log-Messages mit Initialisierten Name
    private Logger logger = LoggerFactory.getLogger(LettoService.class);

    // Tomcat-Configuration
    private TomcatConfiguration tomcatConfiguration;

    // alle Konfigurationsdaten
    private MicroServiceConfiguration microServiceConfiguration;

    // Log-Konfiguration
    private LoggingConfiguration loggingConfiguration;

    // Setup-Service
    private RestSetupService setupService = null;

    // RestKey für Zugriff auf alle andere Services
    private String restKey = "";

    // Hashtable mit allen DataService
    private volatile HashMap<String, RestLettoDataService> dataServiceHashtable = new HashMap<>();


    public LettoService(TomcatConfiguration tomcatConfiguration, MicroServiceConfiguration microServiceConfiguration, LoggingConfiguration loggingConfiguration) {
        this.microServiceConfiguration = microServiceConfiguration;
        this.tomcatConfiguration = tomcatConfiguration;
        this.loggingConfiguration = loggingConfiguration;
    }


    /**
     * einen neuen DataService in die Hashtable aufnehmen
     *
     * @param school
     * @param idSchule
     * @param schulname
     * @param username
     * @param password
     * @param uri
     */
    private void loadLettoDataService(String school, int idSchule, String schulname, String username, String password, String uri) {
        try {
            RestLettoDataService dataService = new RestLettoDataService(uri, username, password, idSchule, schulname);
            // Keyed by school short name; an existing entry for the same key is replaced.
            dataServiceHashtable.put(school, dataService);
        } catch (Exception ex) {
            logger.error("LettoData Service für die Schule " + schulname + " kann nicht geladen werden von " + uri);
        }
    }

    /**
     * liefert die Hashtable mit allen LettoData Services
     *
     * @return
     */
    public HashMap<String, RestLettoDataService> getDataServiceHashtable() {
        try {
            List<ServiceSchuleDto> schulen = getSetupService().getSchulen();
            // Every call rebuilds the map from the setup service. If the school list cannot be
            // fetched, the previous map is kept and returned. The new map is filled before it replaces
            // the shared one, so concurrent callers never see it half filled.
            HashMap<String, RestLettoDataService> hashtable = new HashMap<>();
            for (ServiceSchuleDto schule : schulen) {
                try {
                    RestLettoDataService dataService = new RestLettoDataService(
                            schule.getDataUri(), schule.getDataUser(), schule.getDataPassword(), schule.getIdSchuleData(), schule.getShortname()
                    );
                    hashtable.put(schule.getShortname(), dataService);
                } catch (Exception ex) {
                    // A school whose client cannot be built is logged and left out of the map,
                    // while the other schools are still loaded.
                    logger.error("LettoData Service für die Schule " + schule.getShortname() + " kann nicht geladen werden von " + schule.getDataUri());
                }
            }
            dataServiceHashtable = hashtable;
        } catch (Exception ex) {
            System.out.println("Keine Verbindung zum Setup-Service möglich!");
        }
        return dataServiceHashtable;
    }


    /**
     * liefere alle Lettodata Services als Liste zurück
     *
     * @return
     */
    public List<RestLettoDataService> getLettoDataServices() {
        List<RestLettoDataService> ret = new ArrayList<>();
        // Each call reloads all data services from the setup service.
        for (RestLettoDataService s : getDataServiceHashtable().values()) ret.add(s);
        return ret;
    }

    /**
     * liefert den Setup-Service neu nach den Konfigurationsdaten
     *
     * @return
     */
    public RestSetupService getSetupService() {
        // Created lazily on first use and then reused for every later call.
        if (setupService == null) {
            setupService = new RestSetupService(
                    microServiceConfiguration.getSetupServiceUri(), "user", microServiceConfiguration.getUserUserPassword()
            );
        }
        return setupService;
    }

    /**
     * liefert den LettoDataService für eine Schule
     *
     * @param school
     * @return
     */
    public RestLettoDataService getLettoDataService(String school) {
        // A null school returns null. Both the check and the lookup rebuild the map from the setup
        // service.
        if (school != null && getDataServiceHashtable().containsKey(school))
            return getDataServiceHashtable().get(school);
        return null;
    }


    /**
     * Liefert den restKey für Login User
     *
     * @return
     */
    public String getRestKey() {
        // Cached after the first non-empty value; an empty or null result is fetched again on the
        // next call.
        if (restKey == null || restKey.length() == 0) restKey = getSetupService().getRestKey();
        return restKey;
    }


}
