package at.letto.loginservice.config;

import org.springframework.context.annotation.Configuration;

/**
 * Tomcat-Konfiguration
 */
@Configuration
public class TomcatConfiguration {
}
