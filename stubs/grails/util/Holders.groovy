/*
 * Stand-in for the Grails host: holds the application's configuration, nested and flattened.
 */
package grails.util

class Holders {

    static ConfigObject config = new ConfigObject()
    static Map flatConfig = [:]

    static void load(ConfigObject configObject) {
        config = configObject
        flatConfig = configObject.flatten()
    }
}
