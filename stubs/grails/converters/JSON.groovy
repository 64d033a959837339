/*
 * Stand-in for the Grails host: parses JSON text into JSONElement values with groovy-json.
 */
package grails.converters

import groovy.json.JsonSlurper
import org.codehaus.groovy.grails.web.json.JSONArray
import org.codehaus.groovy.grails.web.json.JSONElement
import org.codehaus.groovy.grails.web.json.JSONObject

class JSON {

    static JSONElement parse(String text) {
        wrap(new JsonSlurper().parseText(text))
    }

    private static wrap(value) {
        if (value instanceof Map) {
            JSONObject object = new JSONObject()
            value.each { k, v -> object.put(k, wrap(v)) }
            return object
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray()
            value.each { array.add(wrap(it)) }
            return array
        }
        // A JSON null stays a plain null here, whereas the Grails parser gives JSONObject.NULL.
        value
    }
}
