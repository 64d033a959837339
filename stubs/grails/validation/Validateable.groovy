/*
 * Stand-in for the Grails host: validates a command object against its static constraints
 * (nullable, blank and validator), keeping the failed property names in errors.
 */
package grails.validation

trait Validateable {

    List<String> errors = []

    boolean validate() {
        errors = []
        Closure constraints = this.getClass().constraints?.clone()
        Map rules = new ConstraintRules()
        constraints.delegate = rules
        constraints.resolveStrategy = Closure.DELEGATE_ONLY
        constraints?.call()
        rules.each { String property, Map rule ->
            def value = this."$property"
            boolean valid = value != null || rule.nullable
            if (valid && rule.blank == false && value instanceof CharSequence) {
                valid = value.toString().trim()
            }
            if (valid && rule.validator && value != null) {
                valid = rule.validator.call(value) as boolean
            }
            if (!valid) {
                errors << property
            }
        }
        !errors
    }

    boolean hasErrors() {
        errors as boolean
    }
}

class ConstraintRules extends LinkedHashMap {
    def methodMissing(String name, args) { put(name, args ? args[0] : [:]) }
}
