/*
 * Stand-in for the Grails host: a parsed JSON value, walked like a map (JSONObject) or a list (JSONArray).
 */
package org.codehaus.groovy.grails.web.json

interface JSONElement {
}

class JSONObject extends LinkedHashMap implements JSONElement {
}

class JSONArray extends ArrayList implements JSONElement {
}
