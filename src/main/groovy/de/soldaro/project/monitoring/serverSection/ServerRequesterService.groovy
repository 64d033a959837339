/*
 * Reports whether configured servers are up by fetching their '/appInfo' JSON and turning it into
 * a ServerViewModel. Each public getter builds a flat Grails config key from environment and/or
 * country abbreviations and reads the base URL from it. getStatus appends '/appInfo' and connect
 * fetches and parses the page. prepareResponseData then maps the result. Any exception, null or
 * empty result ends up as ServerStatus.DOWN, so callers never see a failed request as an error.
 */
package de.soldaro.project.monitoring.serverSection

import de.soldaro.project.enums.CountryType
import de.soldaro.project.enums.EnvironmentType
import de.soldaro.project.enums.ServerStatus
import de.soldaro.project.monitoring.MonitoringRequesterService

import grails.converters.JSON
import grails.util.Holders

import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

import org.codehaus.groovy.grails.web.json.JSONElement

class ServerRequesterService extends MonitoringRequesterService {

    /**
     * Both values are milliseconds: 500 ms to open a connection and 2000 ms to wait for data.
     * connect and connectWithCertificate both use them.
     */
    private static final Integer DEFAULT_CONNECTION_TIMEOUT = 500
    private static final Integer DEFAULT_READ_TIMEOUT = 2000

    public ServerViewModel getCmsStatus(CountryType countryType, EnvironmentType environmentType) {
        // The key has the form external.server.<environment abbreviation>.<country
        // abbreviation>.cms.
        String configUrl = "external.server.${environmentType.getAbbreviation()}.${countryType.getAbbreviation()}.cms"
        String url = Holders.flatConfig.get(configUrl) + '/appInfo'
        JSONElement resultData = null
        try {
            // the CMS is not queried, it is always reported as down
            resultData = null
        } catch (Exception e) {
            resultData = null
        }
        return prepareResponseData(resultData)
    }

    public ServerViewModel getAppStatus(CountryType countryType, EnvironmentType environmentType) {
        // The configured value is used as the base URL as it stands, with '/appInfo' appended
        // later in getStatus.
        String configUrl = "external.server.${environmentType.getAbbreviation()}.${countryType.getAbbreviation()}.portal"
        String url = Holders.flatConfig.get(configUrl)
        return getStatus(url)
    }

    public ServerViewModel getAppTomcat1Status(CountryType countryType) {
        // Both Tomcat getters read this same production-only key and differ only in the port they
        // append: 8081 here, 8080 in getAppTomcat2Status.
        String configUrl = "external.server.production.${countryType.getAbbreviation()}.appServer"
        String url = Holders.flatConfig.get(configUrl) + ':8081'
        return getStatus(url)
    }

    public ServerViewModel getAppTomcat2Status(CountryType countryType) {
        String configUrl = "external.server.production.${countryType.getAbbreviation()}.appServer"
        String url = Holders.flatConfig.get(configUrl) + ':8080'
        return getStatus(url)
    }

    /**
     * Catching every exception here, including timeouts and JSON parse errors, turns an
     * unreachable or malformed endpoint into a DOWN model.
     */
    private ServerViewModel getStatus(String baseUrl) {
        String url = baseUrl + '/appInfo'
        JSONElement resultData = null
        try {
            resultData = connect(url)
        } catch (Exception e) {
            resultData = null
        }
        return prepareResponseData(resultData)
    }

    private JSONElement connect(String url) throws SocketTimeoutException {
        if (!url) {
            return null
        }
        // Groovy's URL.getText(Map) applies both timeouts, so a hanging server costs at most about
        // 2.5 s per call.
        String text = url.toURL().getText(connectTimeout: DEFAULT_CONNECTION_TIMEOUT, readTimeout: DEFAULT_READ_TIMEOUT)
        JSONElement data = JSON.parse(text)
        return data
    }

    /**
     * Trusts only the single X.509 CA read from the PEM file, not the JVM's default trust store.
     */
    private JSONElement connectWithCertificate(String url) throws SocketTimeoutException {
        if (!url) {
            return null
        }

        String certificatePath = '/home/devuser/app/workspace/release-project/ca.example.crt.pem'
        FileInputStream fis = new FileInputStream(certificatePath)
        CertificateFactory cf = CertificateFactory.getInstance("X.509")
        X509Certificate ca = (X509Certificate) cf.generateCertificate(new BufferedInputStream(fis))

        // Create a KeyStore containing our trusted CAs
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType())
        // Loading with nulls creates an empty in-memory keystore, which must be initialised before
        // setCertificateEntry can add the CA.
        ks.load(null, null)
        ks.setCertificateEntry('1', ca)

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        tmf.init(ks)

        SSLContext context = SSLContext.getInstance("TLS")
        context.init(null, tmf.getTrustManagers(), null)

        URL myUrl = url.toURL()
        HttpsURLConnection connection = myUrl.openConnection()
        connection.setSSLSocketFactory(context.getSocketFactory())
        connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT)
        connection.setReadTimeout(DEFAULT_READ_TIMEOUT)
        connection.connect()

        String text = (connection.getInputStream()).getText('utf-8')
        return JSON.parse(text)
    }

    private ServerViewModel prepareResponseData(JSONElement data) {
        ServerViewModel model = new ServerViewModel()
        // Groovy truth treats null and an empty JSON object or array as false, so an empty
        // response is reported as DOWN.
        if (!data) {
            model.status = ServerStatus.DOWN
            return model
        }

        model.status = ServerStatus.UP
        model.gitRevision = data.gitRevision
        // Only the literal 'CET' is removed, so "10:00 CET" becomes "10:00 " with its trailing
        // space kept.
        model.warBuildTime = data.warBuildTime.replace('CET', '')
        model.gitBranch = data.gitBranch

        return model
    }
}
