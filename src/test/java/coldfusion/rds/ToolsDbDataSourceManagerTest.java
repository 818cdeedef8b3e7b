package coldfusion.rds;

import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.tools.ToolProcess;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DbDataSourceManager's main builds the data sources of a properties file
 * (datasource.NAME.driver/url/user/password/description) and logs each load to the RDS log,
 * here at debug level on the console.
 */
class ToolsDbDataSourceManagerTest {

    @TempDir
    Path dir;

    @Test
    void eachDataSourceOfThePropertiesFileIsLoaded() throws Exception {
        Path props = Files.writeString(dir.resolve("ds.properties"), "datasource.pg.driver=org.postgresql.Driver\n"
                + "datasource.pg.url=jdbc:postgresql://127.0.0.1:5432/cftest\ndatasource.pg.user=cfuser\n"
                + "datasource.pg.password=cfpass\ndatasource.pg.description=test database\n");
        // Run in its own JVM so log4j2 can be set to DEBUG and the console output captured; the
        // debug lines are what the assertions look for.
        String out = ToolProcess.run(List.of("-Dlog4j2.level=DEBUG"), "", "coldfusion.rds.DbDataSourceManager", props.toString());
        assertTrue(out.contains("coldfusion.rds - Loaded the datasource pg."), out);
        assertTrue(out.contains("coldfusion.rds - pg.url: jdbc:postgresql://127.0.0.1:5432/cftest"), out);
        // The password from the properties file must never reach the log.
        assertTrue(!out.contains("cfpass"), out);
    }

    @Test
    void aDataSourceWhoseDriverIsNotThereIsReportedAndNotLoaded() throws Exception {
        // Only a driver is given, and its class does not exist.
        Path props = Files.writeString(dir.resolve("ds.properties"), "datasource.old.driver=no.such.Driver\n");
        String out = ToolProcess.run(List.of("-Dlog4j2.level=DEBUG"), "", "coldfusion.rds.DbDataSourceManager", props.toString());
        // The exception is logged on the line right after the error message.
        assertTrue(out.contains("ERROR coldfusion.rds - Could not load the datasource old.\njava.lang.ClassNotFoundException: no.such.Driver"), out);
        assertTrue(!out.contains("Loaded the datasource"), out);
    }
}
