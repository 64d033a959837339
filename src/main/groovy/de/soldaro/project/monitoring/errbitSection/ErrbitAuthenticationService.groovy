/*
 * Signs in to a web application's form login and fetches pages using the session cookie it
 * returns. login requests the sign-in page, reads the authenticity token from its HTML, then posts
 * that token with the credentials from the settings through the same client and returns the
 * Set-Cookie value.
 * getTextWithCookie sends that cookie on a plain URLConnection, so login has to run first.
 */
package de.soldaro.project.monitoring.errbitSection

import grails.util.Holders
import org.apache.http.HttpResponse
import org.apache.http.client.HttpClient
import org.apache.http.client.entity.UrlEncodedFormEntity
import org.apache.http.client.methods.HttpGet
import org.apache.http.client.methods.HttpPost
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.message.BasicNameValuePair

class ErrbitAuthenticationService {
    private static final String SIGN_IN = "/users/sign_in"
    /**
     * Both timeouts are in milliseconds and are used only by getTextWithCookie.
     */
    private final static Integer DEFAULT_CONNECTION_TIMEOUT = 500
    private final static Integer DEFAULT_READ_TIMEOUT = 10000

    public String login(String url) {
        // The caller passes a base URL, and both the GET and the POST go to this sign-in path.
        url += SIGN_IN

        HttpClient client = new DefaultHttpClient()
        HttpGet conn = new HttpGet(url)
        HttpResponse response = client.execute(conn)

        // the sign-in form carries the authenticity token needed for the post below
        String text = getTextFromResponse(response)
        String tokenLine = text.split("\n").find{it =~ 'authenticity_token.*value'}
        // Takes the second space-separated piece matching value="..." and strips the prefix and
        // quotes; with fewer than two matches, indexing yields null and the call throws.
        String token = tokenLine.split(' ').findAll{ it =~ 'value=\\".*\\"' }[1].replace('value=', '').replaceAll('\\"', '')

        List postDataList = new ArrayList(1)
        postDataList.add(new BasicNameValuePair("authenticity_token", token))
        postDataList.add(new BasicNameValuePair("user[email]", Holders.flatConfig.get('external.service.errbit.user.email')))
        postDataList.add(new BasicNameValuePair("user[password]", Holders.flatConfig.get('external.service.errbit.user.password')))

        HttpPost post = new HttpPost(url)
        post.setEntity(new UrlEncodedFormEntity(postDataList))
        HttpResponse response2 = client.execute(post)

        // Only the first Set-Cookie header is returned; without one, .value throws on null.
        String cookie = response2.getAllHeaders().find{ it.name == "Set-Cookie" }.value
        client.getConnectionManager().shutdown()

        return cookie
    }

    /**
     * readLine drops line endings, so the body comes back as one line with no separators.
     */
    private String getTextFromResponse(HttpResponse response){
        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()))
        String line = ""
        String text = ""
        while((line = rd.readLine()) != null){
            text += line
        }
        rd.close()
        return text
    }

    /**
     * With no charset given, Groovy's default parameter decodes the body as utf-8.
     */
    public String getTextWithCookie(String url, String cookie, String charset = "utf-8"){
        URL myUrl = new URL(url)
        URLConnection urlConn = myUrl.openConnection()
        urlConn.setRequestProperty("Cookie", cookie)
        urlConn.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT)
        urlConn.setReadTimeout(DEFAULT_READ_TIMEOUT)
        urlConn.connect()
        return urlConn.inputStream.getText(charset)
    }
}
