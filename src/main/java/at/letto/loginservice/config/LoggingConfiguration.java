package at.letto.loginservice.config;

import org.springframework.context.annotation.Configuration;

/**
 * Log-Konfiguration
 */
@Configuration
public class LoggingConfiguration {
}
