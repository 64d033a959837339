// Settings of the release dashboard. Every outside server points at this machine, where the
// stand-ins in stubs/outside answer when stubs.start is true.

server.host = 'localhost'
server.port = 8080
stubs.start = true

// AUTO_SERVER=TRUE lets a second process open the same H2 file database. NON_KEYWORDS=DAY lets DAY
// serve as an identifier, needed for the day column of DailyChecklist.
dataSource.url = 'jdbc:h2:file:./data/releaseDb;AUTO_SERVER=TRUE;NON_KEYWORDS=DAY'
dataSource.driverClassName = 'org.h2.Driver'
dataSource.username = 'sa'
dataSource.password = ''
// 'update' creates or alters tables to match the entities without dropping data, in step with
// hibernate.hbm2ddl.auto.
dataSource.dbCreate = 'update'
hibernate.hbm2ddl.auto = 'update'

grails.mail.host = 'localhost'
grails.mail.port = 3025
grails.mail.default.from = 'release-app@localhost'

confluence.bestPracticesLink = 'http://localhost:9107/display/RELEASE/Best+Practices'

// Quartz cron with seconds first, so it fires at second 0 of every minute.
monitoring.sections.requester.cronExpression = '0 * * * * ?'

external.service.bamboo.server = 'http://localhost:9101'
external.service.jira.server = 'http://localhost:9102/'
external.service.errbit.production.boreus = 'http://localhost:9103'
external.service.errbit.production.rackspace = 'http://localhost:9104'
external.service.errbit.stage = 'http://localhost:9105'
external.service.errbit.user.email = 'app.user@company.example'
external.service.errbit.user.password = '<USER_PASSWORD>'
external.service.testRails.global = 'http://localhost:9107/testrail'
external.service.icinga.stage = 'http://localhost:9107/icinga/stage'
external.service.icinga.production.de = 'http://localhost:9107/icinga/de'
external.service.icinga.production.fr = 'http://localhost:9107/icinga/fr'
external.service.icinga.production.us = 'http://localhost:9107/icinga/us'

['de': 2, 'fr': 3, 'us': 4].each { country, host ->
    external.server.stage."$country".portal = "http://localhost:9106/stage/${country}"
    external.server.stage."$country".cms = "http://localhost:9106/stage/${country}/cms"
    external.server.production."$country".portal = "http://localhost:9106/production/${country}"
    external.server.production."$country".cms = "http://localhost:9106/production/${country}/cms"
    // Each country's two app server Tomcats answer on ports 8081 and 8080 of their own loopback address.
    external.server.production."$country".appServer = "http://127.0.0.${host}"
}
