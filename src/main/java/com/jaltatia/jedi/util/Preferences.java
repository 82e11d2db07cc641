/*
 * Keeps user settings (switch address, port, user id, password) in a Properties object backed by a
 * second Properties of defaults. loadPropertiesFromPreferencesFile reads both from fixed files,
 * and storePropertiesToPreferencesFile writes the user set back. All state is static, so every
 * instance shares the same files and values, and each constructor call resets the file paths.
 * loadPropertiesFromPreferencesFile must run before any getter or setter, since applicationProps
 * is assigned only there.
 */
package com.jaltatia.jedi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

public class Preferences {
    private static final Logger log = Logger.getLogger(Preferences.class.getName());

    private static Properties defaultProps = new Properties();
    private static Properties applicationProps;
    private static File preferencesFile;
    private static File defaultPreferencesFile;

    public Preferences() {
        preferencesFile = new File("C://temp//NCM.preferences");
        defaultPreferencesFile = new File("C://temp//NCM-default.preferences");
    }

    public void loadPropertiesFromPreferencesFile() {
        FileInputStream in;
        // Set before any file is read, so the properties are usable even without the files; the
        // defaults loaded below still back them.
        applicationProps = new Properties(defaultProps);
        // If the default file cannot be opened, the catch below is reached and the user file is
        // never read.
        try {
            in = new FileInputStream(defaultPreferencesFile);
            try (FileInputStream din = in) {
                defaultProps.load(din);
            } catch (IOException e) {
                log.severe("Exception while getting Properties from file '" + defaultPreferencesFile + "': " + e);
            }

            // A missing user file raises FileNotFoundException, an IOException, so it is logged by
            // the catch just below rather than the outer one.
            try (FileInputStream pin = new FileInputStream(preferencesFile)) {
                applicationProps.load(pin);
            } catch (IOException e) {
                log.severe("Exception while getting Properties from file '" + preferencesFile + "': " + e);
            }
        } catch (FileNotFoundException e) {
            log.severe("Could not find preferences file '" + preferencesFile + "' and/or its default '" + defaultPreferencesFile + "'.");
        }

    }

    public String getSwitchIpAdxProperty() {
        return applicationProps.getProperty("ipadx");
    }

    public void setSwitchIpAdxProperty(String anIpAdx) {
        applicationProps.setProperty("ipadx", anIpAdx);
    }

    public int getPortProperty() {
        // Throws NumberFormatException when "port" is absent from both sets or is not a number.
        return Integer.parseInt(applicationProps.getProperty("port"));
    }

    public void setPortProperty(int aPort) {
        applicationProps.setProperty("port", Integer.toString(aPort));
    }

    public String getUserIdProperty() {
        return applicationProps.getProperty("userid");
    }

    public void setUserIdProperty(String aUserId) {
        applicationProps.setProperty("userid", aUserId);
    }

    public String getPasswordProperty() {
        return applicationProps.getProperty("password");
    }

    public void setPasswordProperty(String aPassword) {
        applicationProps.setProperty("password", aPassword);
    }

    public void storePropertiesToPreferencesFile() {
        try (FileOutputStream out = new FileOutputStream(preferencesFile)) {
            // Properties.store writes only applicationProps' own entries, so values that come only
            // from the defaults are not copied into this file.
            applicationProps.store(out, "NCM User Preferences - machine generated, DO NOT MODIFY - SHOULD NOT SEE THIS FILE IN PRODUCT!");
        } catch (IOException e) {
            log.severe("Exception while storing Properties to file '" + preferencesFile + "': " + e);
        }

    }

}
