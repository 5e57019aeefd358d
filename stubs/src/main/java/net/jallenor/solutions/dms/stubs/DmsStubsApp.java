// Stand-in for the DMS backend (document store) and the sign-in server: not the real servers.
package net.jallenor.solutions.dms.stubs;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.ConfigurationPropertiesScan;

@SpringBootApplication
@ConfigurationPropertiesScan
public class DmsStubsApp {

    public static void main(String[] args) {
        SpringApplication.run(DmsStubsApp.class, args);
    }
}
