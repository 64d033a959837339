/*
 * Stand-in for the Grails host's scaffolding: the generated list, show, create, save, edit,
 * update and delete actions of a domain class, for the actions a controller does not define.
 */
package grails.host

import grails.host.WebServer.RequestContext
import org.grails.datastore.mapping.model.PersistentEntity
import org.grails.datastore.mapping.model.types.ToOne

class Scaffold {

    GrailsHost host
    Class domainClass
    RequestContext ctx

    def index() {
        list()
    }

    def list() {
        page('list', [instances: domainClass.list()])
    }

    def show() {
        page('show', [instance: domainClass.get(ctx.params.id as Long)])
    }

    def create() {
        page('form', [instance: bindParams(domainClass.getDeclaredConstructor().newInstance()), action: 'save'])
    }

    /**
     * Any HTTP method reaches save, update and delete here, whereas the controllers Grails
     * generates restrict them to POST, PUT and DELETE.
     */
    def save() {
        store(domainClass.getDeclaredConstructor().newInstance(), 'save')
    }

    def edit() {
        page('form', [instance: domainClass.get(ctx.params.id as Long), action: 'update'])
    }

    def update() {
        def instance = domainClass.get(ctx.params.id as Long)
        instance ? store(instance, 'update') : ctx.response.sendError(404)
    }

    def delete() {
        domainClass.get(ctx.params.id as Long)?.delete(flush: true)
        ctx.redirect = "/${ctx.controllerName}/list"
        ctx.committed = true
    }

    private store(instance, String action) {
        if (bindParams(instance).save(flush: true)) {
            ctx.redirect = "/${ctx.controllerName}/show/${instance.id}"
            ctx.committed = true
        } else {
            page('form', [instance: instance, action: action])
        }
    }

    private PersistentEntity getEntity() {
        host.datastore.mappingContext.getPersistentEntity(domainClass.name)
    }

    private bindParams(instance) {
        entity.persistentProperties.each { property ->
            if (ctx.params.containsKey(property.name)) {
                def value = property instanceof ToOne ? property.associatedEntity.javaClass.get(ctx.params[property.name] as Long)
                        : WebServer.convert(ctx.params[property.name], property.type)
                if (value != null || !property.type.primitive) {
                    instance."$property.name" = value
                }
            }
        }
        instance
    }

    private page(String view, Map model) {
        model.domainName = domainClass.simpleName
        model.properties = entity.persistentProperties.findAll { !(it.type in Collection) }*.name
        host.web.render(ctx, [view: "/scaffold/${view}", model: model])
    }
}
