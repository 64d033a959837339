/*
 * Stand-in for the Grails host's web layer: maps /controller/action/id to the controllers, binds
 * params and command objects, keeps a session per client and flash to the next request, and renders text, templates and
 * views (groovy templates under views/, views inside layouts/main) and redirects.
 */
package grails.host

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import groovy.text.GStringTemplateEngine
import groovy.text.Template

import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class WebServer {

    static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>()

    final GrailsHost host
    final HttpServer server
    final Map<String, Template> templates = new ConcurrentHashMap<>()
    final Map<String, Map> sessions = new ConcurrentHashMap<>()
    final GStringTemplateEngine engine = new GStringTemplateEngine()

    WebServer(GrailsHost host, String address, int port) {
        this.host = host
        host.controllers.values().each { addControllerMethods(it) }
        host.tagLibs.values().each { tagLib ->
            tagLib.metaClass.getOut = { -> CURRENT.get().out }
            tagLib.metaClass.getG = { -> new Tags(this) }
        }
        server = HttpServer.create(new InetSocketAddress(address, port), 0)
        server.executor = Executors.newFixedThreadPool(8)
        server.createContext('/') { HttpExchange exchange -> handle(exchange) }
        server.start()
    }

    int getPort() {
        server.address.port
    }

    void stop() {
        server.stop(0)
        server.executor.shutdownNow()
    }

    private void addControllerMethods(Class type) {
        MetaClass mc = type.metaClass
        mc.getParams = { -> CURRENT.get().params }
        mc.getFlash = { -> CURRENT.get().flash }
        mc.getSession = { -> CURRENT.get().session }
        mc.getRequest = { -> CURRENT.get().request }
        mc.getResponse = { -> CURRENT.get().response }
        mc.getControllerName = { -> CURRENT.get().controllerName }
        mc.getActionName = { -> CURRENT.get().actionName }
        mc.render = { Map args -> render(CURRENT.get(), args) }
        mc.redirect = { Map args -> CURRENT.get().with { redirect = link(args.controller ?: controllerName, args.action, args.id, args.params); committed = true } }
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.requestURI.path
            if (path.startsWith('/static/')) {
                InputStream resource = getClass().getResourceAsStream(path)
                resource ? send(exchange, 200, resource.bytes, path.endsWith('.js') ? 'text/javascript' : 'text/css') : send(exchange, 404, 'Not found'.bytes)
                return
            }
            String sessionId = exchange.requestHeaders.getFirst('Cookie')?.find(/GSESSION=(\w+)/) { it[1] } ?: UUID.randomUUID().toString().replace('-', '')
            // Sessions live in memory for the life of the server and never expire, unlike servlet
            // container sessions.
            Map session = sessions.computeIfAbsent(sessionId) { [flash: [:]] }
            Map params = parseQuery(exchange.requestURI.rawQuery)
            if (exchange.requestMethod == 'POST') {
                params.putAll(parseQuery(exchange.requestBody.getText('UTF-8')))
            }
            List<String> parts = path.split('/').findAll()
            RequestContext ctx = new RequestContext(params: params, session: session, flash: new FlashScope(session.flash),
                    request: [method: exchange.requestMethod, uri: exchange.requestURI])
            dispatch(ctx, parts[0] ?: 'main', parts[1], parts[2], true)
            session.flash = ctx.flash.getNext()
            exchange.responseHeaders.add('Set-Cookie', "GSESSION=${sessionId}; Path=/")
            if (ctx.redirect) {
                exchange.responseHeaders.add('Location', ctx.redirect)
                send(exchange, 302, new byte[0])
            } else {
                send(exchange, ctx.status, ctx.out.toString().getBytes('UTF-8'))
            }
        } catch (Throwable e) {
            e.printStackTrace()
            send(exchange, 500, "Error: ${e}".toString().getBytes('UTF-8'))
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type = 'text/html') {
        exchange.responseHeaders.add('Content-Type', "${type}; charset=utf-8")
        exchange.sendResponseHeaders(status, body.length ?: -1)
        if (body.length) {
            exchange.responseBody.write(body)
        }
        exchange.close()
    }

    /**
     * A repeated parameter keeps only its last value here, whereas Grails params hold all values
     * of a repeated name.
     */
    static Map parseQuery(String query) {
        Map params = [:]
        query?.split('&')?.findAll()?.each {
            List pair = it.split('=', 2).collect { URLDecoder.decode(it, 'UTF-8') }
            params[pair[0]] = pair.size() > 1 ? pair[1] : ''
        }
        params
    }

    /** Runs an action and leaves its output in ctx; the conventional view renders a returned model. */
    void dispatch(RequestContext ctx, String controllerName, String actionName, String id, boolean page) {
        Class type = host.controllers[controllerName]
        if (!type) {
            ctx.response.sendError(404)
            return
        }
        def controller = host.wire(type.getDeclaredConstructor().newInstance())
        actionName = actionName ?: 'index'
        if (id) {
            ctx.params.id = id
        }
        ctx.controllerName = controllerName
        ctx.actionName = actionName
        RequestContext previous = CURRENT.get()
        CURRENT.set(ctx)
        try {
            host.withSession {
                Method action = findAction(type, actionName)
                def result
                if (action) {
                    result = controller.invokeMethod(actionName, action.parameters.collect { bind(it.type, it.name, ctx.params) } as Object[])
                } else if (type.scaffold) {
                    result = new Scaffold(host: host, domainClass: scaffoldDomain(type, controllerName), ctx: ctx).invokeMethod(actionName, null)
                } else {
                    ctx.response.sendError(404)
                }
                if (!ctx.committed) {
                    String view = "/${controllerName}/${actionName}"
                    if (viewResource(view)) {
                        renderView(ctx, view, result instanceof Map ? result : [:], page)
                    }
                }
            }
        } finally {
            CURRENT.set(previous)
        }
    }

    private static Method findAction(Class type, String name) {
        for (Class c = type; c && c != Object; c = c.superclass) {
            Method method = c.declaredMethods.find { it.name == name && Modifier.isPublic(it.modifiers) && !it.synthetic && !Modifier.isStatic(it.modifiers) && !Modifier.isAbstract(it.modifiers) }
            if (method) {
                return method
            }
        }
        null
    }

    private Class scaffoldDomain(Class type, String controllerName) {
        type.scaffold instanceof Class ? type.scaffold : host.domainClasses.find { it.simpleName.equalsIgnoreCase(controllerName) }
    }

    /** Binds a request parameter, or a whole command object, to an action parameter. */
    static bind(Class type, String name, Map params) {
        // Command objects are bound but never validated here, and a value that fails to convert
        // silently becomes null. Grails validates command objects before the action runs and
        // records conversion failures as typeMismatch errors.
        if (type.metaClass.getMetaProperty('constraints') || type.declaredFields.any { it.name == 'constraints' }) {
            def command = type.getDeclaredConstructor().newInstance()
            command.metaClass.properties.each { MetaProperty property ->
                if (params.containsKey(property.name) && property.name != 'class') {
                    def value = convert(params[property.name], property.type)
                    if (value != null || !property.type.primitive) {
                        command."$property.name" = value
                    }
                }
            }
            return command
        }
        convert(params[name], type)
    }

    static convert(value, Class type) {
        if (value == null || type.isInstance(value)) {
            return value
        }
        String text = value.toString().trim()
        if (!text) {
            return null
        }
        try {
            if (type.enum) {
                return Enum.valueOf(type, text)
            }
            switch (type) {
                case [Long, long]: return text.toLong()
                case [Integer, int]: return text.toInteger()
                case [Boolean, boolean]: return text in ['true', 'on']
                default: return text
            }
        } catch (IllegalArgumentException ignored) {
            return null
        }
    }

    String link(controller, action, id = null, Map params = null) {
        String query = params ? '?' + params.findAll { it.value != null }.collect { k, v -> "${k}=${URLEncoder.encode(v.toString(), 'UTF-8')}" }.join('&') : ''
        "/${controller}/${action ?: 'index'}${id != null ? '/' + id : ''}${query}"
    }

    void render(RequestContext ctx, Map args) {
        if (args.containsKey('text')) {
            ctx.out << args.text
        } else if (args.template) {
            ctx.out << renderTemplate(ctx, args.template, args.model ?: [:])
        } else if (args.view) {
            String view = args.view.startsWith('/') ? args.view : "/${ctx.controllerName}/${args.view}"
            renderView(ctx, view, args.model ?: [:], true)
        }
        ctx.committed = true
    }

    String renderTemplate(RequestContext ctx, String template, Map model) {
        List<String> parts = (template.startsWith('/') ? template : "/${ctx.controllerName}/${template}").split('/')
        parts[-1] = '_' + parts[-1]
        renderResource(ctx, parts.join('/'), model)
    }

    private void renderView(RequestContext ctx, String view, Map model, boolean page) {
        String body = renderResource(ctx, view, model)
        ctx.out << (page ? renderResource(ctx, '/layouts/main', [body: body]) : body)
        ctx.committed = true
    }

    private URL viewResource(String path) {
        getClass().getResource("/views${path}.gtpl")
    }

    String renderResource(RequestContext ctx, String path, Map model) {
        Template template = templates.computeIfAbsent(path) {
            URL url = viewResource(path)
            if (!url) {
                throw new FileNotFoundException("No view /views${path}.gtpl")
            }
            engine.createTemplate(url.getText('UTF-8'))
        }
        Map binding = [flash: ctx.flash, params: ctx.params, controllerName: ctx.controllerName,
                       actionName: ctx.actionName, g: new Tags(this)] + host.tagLibs.collectEntries { [it.key, new TagNamespace(it.value)] } + model
        template.make(binding).toString()
    }

    /** The page-side tags: render, include, createLink and message. */
    static class Tags {
        WebServer web

        Tags(WebServer web) {
            this.web = web
        }

        String render(Map args) {
            web.renderTemplate(CURRENT.get(), args.template, args.model ?: [:])
        }

        String include(Map args) {
            RequestContext outer = CURRENT.get()
            RequestContext inner = new RequestContext(params: new LinkedHashMap(outer.params) + (args.params ?: [:]), flash: outer.flash, request: outer.request)
            web.dispatch(inner, args.controller ?: outer.controllerName, args.action, args.id?.toString(), false)
            inner.out.toString()
        }

        String createLink(Map args) {
            web.link(args.controller ?: CURRENT.get().controllerName, args.action, args.id, args.params)
        }

        String message(Map args) {
            // Messages are resolved in the JVM's default locale here, while the Grails message tag
            // uses the request's locale.
            web.host.beans.messageSource.getMessage(args.code, args.args as Object[], args.code, Locale.default)
        }
    }

    static class RequestContext {
        Map params
        Map session
        FlashScope flash
        /**
         * request offers only method and uri here, none of the servlet request's headers,
         * attributes or other members.
         */
        Map request
        String controllerName
        String actionName
        def out = new StringWriter()
        int status = 200
        boolean committed
        String redirect
        /**
         * The response supports only sendError here; anything else a controller sets on it, such
         * as status, becomes a plain map entry and leaves the HTTP response unchanged.
         */
        final Map response = [sendError: { int code -> status = code; committed = true; out << "Error ${code}" }]
    }

    /** Holds the flash of this request; what is set now is kept for the next request too. */
    static class FlashScope extends LinkedHashMap {
        final Map next = [:]

        FlashScope(Map previous) {
            super(previous)
        }

        Object put(Object key, Object value) {
            next.put(key, value)
            super.put(key, value)
        }
    }
}

/** Calls a tag library's closures by their name under the library's namespace. */
class TagNamespace {
    def tagLib

    TagNamespace(tagLib) {
        this.tagLib = tagLib
    }

    def methodMissing(String name, args) {
        WebServer.RequestContext ctx = WebServer.CURRENT.get()
        def outer = ctx.out
        ctx.out = new StringWriter()
        try {
            tagLib."$name".call(args ? args[0] : [:])
            return ctx.out.toString()
        } finally {
            ctx.out = outer
        }
    }
}

