package at.letto.loginservice.security;

import at.letto.loginservice.config.MicroServiceConfiguration;
import at.letto.security.LettoToken;
import at.letto.tools.ENCRYPT;

import java.util.HashMap;

import org.springframework.stereotype.Component;

/**
 * Service to generate a temp Token
 * These tokens are encrypted with a tempSecret
 * It contains the LettoToken in order to authenticate
 */
@Component
public class TempTokenService {

    private static long MAX_TOKENS = 10000;

    /**
     * Generated anew per instance, so temp tokens issued before a restart cannot be decrypted
     * afterwards and lookups return null.
     */
    private String tempSecret;

    /**
     * Clients only receive the key encrypted with tempSecret, so every lookup decrypts first and
     * then uses the plain key here.
     */
    private HashMap<String, LettoTokenStore> tempTokens ;   // speichert in key: unverschlüsselter Key, value: LettoTokenStore



    private static class LettoTokenStore {
        private long expirationTime;                        // Werte nach dieser Zeit in ms nicht weiter verwenden
        private LettoToken lettoToken;
        private LettoTokenStore(LettoToken lettoToken,long lifeTimeSeconds) {
            // Seconds are converted to milliseconds, e.g. 30 s issued at 1000000 ms expires at
            // 1030000 ms.
            this.expirationTime = System.currentTimeMillis() + lifeTimeSeconds*1000;
            this.lettoToken = lettoToken;
        }
    }

    private MicroServiceConfiguration microServiceConfiguration;


    public TempTokenService(MicroServiceConfiguration microServiceConfiguration) {
        this.microServiceConfiguration = microServiceConfiguration;
        // Generiere einen Zufälligen Key
        tempSecret = ENCRYPT.generateKey(40);
        tempTokens = new HashMap<>();
    }


    /**
     * liefert einen verschlüssleten temporären Token passend zum lettoToken
     * lifeTimeSeconds ist die Zeit in der der Token zum decodieren verwendet werden kann.
     * @param lettoToken
     * @param lifeTimeSeconds
     * @return
     */
    public synchronized String getTempToken(LettoToken lettoToken,long lifeTimeSeconds) {
        // A null token is never stored; callers get null instead of a temp token.
        if( lettoToken == null ) return null;
        try {
            String key = ENCRYPT.generateKey(20);
            String tempToken = ENCRYPT.encrypt(key, tempSecret);
            // Eintragen in Hashtable
            tempTokens.put(key, new LettoTokenStore(lettoToken,lifeTimeSeconds));
            return tempToken;
        } catch (Exception ex){
            // Any failure while generating or encrypting the key yields null, so callers must
            // handle null.
            return null;
        }

    }

    /**
     * liefert das LettoToken welches zum entschlüsseln des TempToken verwendet worden ist
     * @param tempToken
     */
    public synchronized LettoToken getLettoTokenFromTempToken(String tempToken) {
        try {
            // A token that was not encrypted with this instance's tempSecret ends in the catch
            // block and yields null.
            String key = ENCRYPT.decrypt(tempToken,tempSecret);
            // Jetzt alle alten Einträge löschen, bevor der current wieder gelöscht wird
            cleanLettoTokenStore();
            // Enthält noch den aktuellen
            if(!tempTokens.containsKey(key)) return null;
            // Lösche die Daten aus der Hashtable
            LettoTokenStore storedLettoToken = tempTokens.get(key);
            // The entry is removed before the expiry check, so each temp token can be redeemed at
            // most once, and an expired one is dropped on its first use.
            tempTokens.remove(key);
            // Ist schon abgelaufen => dann nicht liefern
            if(System.currentTimeMillis() > storedLettoToken.expirationTime) return null;
            return storedLettoToken.lettoToken;
        } catch (Exception ex){
            System.out.println("Decrypt-Fehler im Temp-Token!");
            return null;
        }
    }

    /**
     * Wenn die Kapazität überschritten wird, dann lösche alte Einträge
     */
    private synchronized void cleanLettoTokenStore() {
        // keine Leerungfalls der Tabelle noch klein ist
        if(tempTokens.keySet().size() < MAX_TOKENS) return;
        // Only reached once the map holds at least MAX_TOKENS (10000) entries; below that, expired
        // entries stay until their token is redeemed.
        long time = System.currentTimeMillis();
        // alle LettoTokenStore auf Timeout prüfen und falls abglaufen löschen
        // um einen ConcurrentmodificationException abzufangen erstelle ein Object Array und gehe das Array durch
        try {
            Object[] keys = tempTokens.keySet().toArray();
            for(Object keyObject : keys){
                String key = (String) keyObject;
                if(tempTokens.containsKey(key)) {
                    LettoTokenStore token = tempTokens.get(key);
                    if (token.expirationTime < time)
                        tempTokens.remove(key);
                }
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }


}
