/*
 * Stand-in for the Grails mail plugin: sendMail takes the closure DSL (to, from, subject, body,
 * html, async) and sends the message with javax.mail to the SMTP server in grails.mail.*.
 */
package grails.plugin.mail

import grails.util.Holders

import javax.mail.Message
import javax.mail.Session
import javax.mail.Transport
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeMessage
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MailService {

    private final ExecutorService executor = Executors.newSingleThreadExecutor()

    void sendMail(Closure dsl) {
        Map mail = new MailFields()
        dsl.delegate = mail
        dsl.resolveStrategy = Closure.DELEGATE_FIRST
        dsl.call()
        mail.async ? executor.submit { send(mail) } : send(mail)
    }

    private void send(Map mail) {
        Properties properties = new Properties()
        properties.'mail.smtp.host' = Holders.config.grails.mail.host.toString()
        properties.'mail.smtp.port' = Holders.config.grails.mail.port.toString()
        MimeMessage message = new MimeMessage(Session.getInstance(properties))
        message.from = new InternetAddress((mail.from ?: Holders.config.grails.mail.default.from).toString())
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail.to.toString()))
        message.subject = mail.subject.toString()
        mail.html ? message.setContent(mail.html.toString(), 'text/html; charset=utf-8') : message.setText(mail.body.toString(), 'utf-8')
        Transport.send(message)
    }
}

class MailFields extends LinkedHashMap {
    /**
     * Keeps only each call's first argument, so to 'a', 'b' reaches only a, and cc or bcc are
     * stored but never sent, unlike the mail plugin, which takes them all.
     */
    def methodMissing(String name, args) { put(name, args[0]) }
}
