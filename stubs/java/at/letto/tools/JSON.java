package at.letto.tools;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in für die JSON-Werkzeuge der Hersteller-Bibliothek (Jackson)
 */
public class JSON {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static <T> T jsonToObj(String json, Class<T> type) throws JsonProcessingException {
        return MAPPER.readValue(json, type);
    }
}
