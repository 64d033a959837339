/*
 * Stand-in for the Grails host: starts GORM on the domain classes, creates the services,
 * controllers, tag libraries and jobs of the given packages, wires them by property name, calls
 * their @PostConstruct methods, schedules the jobs' cron triggers and serves the web app.
 */
package grails.host

import grails.plugin.mail.MailService
import grails.util.Holders
import org.apache.commons.logging.LogFactory
import org.grails.datastore.gorm.GormEntity
import org.grails.orm.hibernate.HibernateDatastore
import org.quartz.CronScheduleBuilder
import org.quartz.DisallowConcurrentExecution
import org.quartz.Job
import org.quartz.JobBuilder
import org.quartz.JobExecutionContext
import org.quartz.Scheduler
import org.quartz.TriggerBuilder
import org.quartz.impl.StdSchedulerFactory
import org.springframework.context.support.ResourceBundleMessageSource

import javax.annotation.PostConstruct
import java.lang.reflect.Modifier

class GrailsHost {

    static final List<String> ARTEFACTS = ['Service', 'TagLib', 'Job', 'Factory']

    HibernateDatastore datastore
    Class sessionClass
    final Map<String, Object> beans = [:]
    final Map<String, Class> controllers = [:]
    final Map<String, Object> tagLibs = [:]
    final List<Class> domainClasses = []
    Scheduler scheduler
    WebServer web

    static GrailsHost start(ConfigObject config, String... packages) {
        Holders.load(config)
        GrailsHost host = new GrailsHost()
        List<Class> classes = packages.collectMany { findClasses(it) }
        host.startDatastore(config, classes)
        host.createBeans(classes)
        host.scheduleJobs()
        host.web = new WebServer(host, config.server.host ?: 'localhost', (config.server.port ?: 8080) as int)
        host
    }

    void stop() {
        web?.stop()
        scheduler?.shutdown(true)
        datastore?.close()
    }

    private void startDatastore(ConfigObject config, List<Class> classes) {
        domainClasses.addAll(classes.findAll { GormEntity.isAssignableFrom(it) && !Modifier.isAbstract(it.modifiers) })
        Map settings = [dataSource: config.dataSource, hibernate: config.hibernate].collectEntries { k, v -> v.flatten().collectEntries { p, value -> ["${k}.${p}".toString(), value] } }
        datastore = new HibernateDatastore(settings, domainClasses as Class[])
        sessionClass = domainClasses.first()
    }

    /** Runs the work in a new GORM session and transaction, as Grails does for a request or a job. */
    def withSession(Closure work) {
        sessionClass.withNewSession { sessionClass.withTransaction { work() } }
    }

    private void createBeans(List<Class> classes) {
        beans.messageSource = new ResourceBundleMessageSource(basename: 'messages', defaultEncoding: 'UTF-8')
        beans.mailService = new MailService()
        classes.findAll { !Modifier.isAbstract(it.getModifiers()) && !it.isInterface() && !it.getName().contains('$') }.each { Class type ->
            String name = type.getSimpleName()
            if (name.endsWith('Controller')) {
                addLog(type)
                controllers[name[0].toLowerCase() + name[1..-'Controller'.length() - 1]] = type
            } else if (ARTEFACTS.any { name.endsWith(it) }) {
                addLog(type)
                beans[name[0].toLowerCase() + name.substring(1)] = type.getDeclaredConstructor().newInstance()
            }
        }
        beans.values().each { wire(it) }
        beans.values().each { bean -> postConstructMethods(bean.getClass()).each { bean."$it"() } }
        beans.findAll { it.key.endsWith('TagLib') }.each { tagLibs[it.value.getClass().namespace ?: 'g'] = it.value }
    }

    private static void addLog(Class type) {
        type.metaClass.getLog = { -> LogFactory.getLog(type) }
    }

    def wire(instance) {
        instance.metaClass.properties.each { MetaProperty property ->
            def bean = beans[property.name]
            if (bean != null && property.type.isInstance(bean) && property.name != 'class') {
                instance."$property.name" = bean
            }
        }
        instance
    }

    private static Set<String> postConstructMethods(Class type) {
        Set names = []
        for (Class c = type; c; c = c.superclass) {
            names.addAll(c.declaredMethods.findAll { it.isAnnotationPresent(PostConstruct) }*.name)
        }
        names
    }

    private void scheduleJobs() {
        scheduler = StdSchedulerFactory.getDefaultScheduler()
        beans.findAll { it.key.endsWith('Job') }.each { String name, job ->
            Closure triggers = job.getClass().triggers.clone()
            Triggers crons = new Triggers()
            triggers.delegate = crons
            triggers.resolveStrategy = Closure.DELEGATE_FIRST
            triggers.call()
            crons.list.each { Map cron ->
                def detail = JobBuilder.newJob(RunJob).withIdentity(name).build()
                detail.jobDataMap.put('host', this)
                detail.jobDataMap.put('job', job)
                scheduler.scheduleJob(detail, TriggerBuilder.newTrigger().withIdentity(cron.name as String)
                        .withSchedule(CronScheduleBuilder.cronSchedule(cron.cronExpression as String)).build())
            }
        }
        scheduler.start()
    }

    /** Finds the classes of a package below a class-path directory. */
    static List<Class> findClasses(String packageName) {
        String path = packageName.replace('.', '/')
        ClassLoader loader = GrailsHost.classLoader
        loader.getResources(path).toList().findAll { it.protocol == 'file' }.collectMany { URL url ->
            List found = []
            File root = new File(url.toURI())
            root.eachFileRecurse { File file ->
                if (file.name.endsWith('.class')) {
                    String relative = root.toPath().relativize(file.toPath()).toString().replace(File.separator, '.') - '.class'
                    found << Class.forName("${packageName}.${relative}", true, loader)
                }
            }
            found
        }.unique()
    }

    /**
     * Only cron triggers are collected; the Quartz plugin's simple and custom trigger declarations
     * have no counterpart in this stub.
     */
    static class Triggers {
        final List<Map> list = []

        void cron(Map args) {
            list << args
        }
    }

    /**
     * Every job is kept from running concurrently with itself here, whereas the Grails Quartz
     * plugin lets jobs overlap unless they declare concurrent = false.
     */
    @DisallowConcurrentExecution
    static class RunJob implements Job {
        void execute(JobExecutionContext context) {
            GrailsHost host = context.mergedJobDataMap.get('host')
            def job = context.mergedJobDataMap.get('job')
            try {
                host.withSession { job.execute() }
            } catch (Exception e) {
                LogFactory.getLog(job.getClass()).warn('Job failed', e)
            }
        }
    }
}
