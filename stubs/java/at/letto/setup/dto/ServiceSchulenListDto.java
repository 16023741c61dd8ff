package at.letto.setup.dto;

import lombok.Data;

import java.util.List;

/**
 * Stand-in für das DTO der Hersteller-Bibliothek: Liste der Schulen des Setup-Services
 */
@Data
public class ServiceSchulenListDto {
    private List<ServiceSchuleDto> schulen;
}
