package at.letto.loginservice;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Start des Login-Services, der auch die Basis-Komponenten aus at.letto.basespringboot lädt
 */
@SpringBootApplication(scanBasePackages = {"at.letto.loginservice", "at.letto.basespringboot"})
public class LoginServiceApplication {

    public static void main(String[] args) {
        SpringApplication.run(LoginServiceApplication.class, args);
    }
}
