package at.letto.basespringboot.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Stand-in für die Exception der Hersteller-Bibliothek: ein abgewiesener Login, beantwortet mit 401
 */
@ResponseStatus(HttpStatus.UNAUTHORIZED)
public class UserNotFoundException extends RuntimeException {

    public UserNotFoundException(String username, String message) {
        super(username + ": " + message);
    }
}
