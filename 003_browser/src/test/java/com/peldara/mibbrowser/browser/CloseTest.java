/*
 * Checks that the Close button ends the whole program by running CloseDriver in a JVM of its own,
 * with the same classpath and a fresh user.home. The test waits up to 60 seconds for that JVM to
 * end.
 */
package com.peldara.mibbrowser.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The Close button ends the browser process (run in a process of its own). */
class CloseTest {

    @Test
    void closeButtonEndsTheProgram() throws Exception {
        Path home = Files.createTempDirectory("mibbrowser-home");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java, "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
                CloseDriver.class.getName());
        pb.redirectErrorStream(true);
        pb.redirectOutput(home.resolve("out.txt").toFile());
        Process process = pb.start();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the browser did not end");
        // Exit code 0 means Close ended the program; 3 is CloseDriver's exit after its 20-second
        // sleep. The output file is shown on failure.
        assertEquals(0, process.exitValue(), Files.readString(home.resolve("out.txt")));
    }
}
