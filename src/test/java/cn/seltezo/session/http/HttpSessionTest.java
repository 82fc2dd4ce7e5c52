package cn.seltezo.session.http;

import cn.seltezo.crypto.CipherException;
import cn.seltezo.crypto.SignatureException2;
import cn.seltezo.session.Envelope;
import cn.seltezo.session.Message2;
import cn.seltezo.session.Response;
import cn.seltezo.session.Session;
import cn.seltezo.session.SessionChannel;
import cn.seltezo.session.keystore.Codec;
import cn.seltezo.session.keystore.CodecProvider;
import cn.seltezo.session.keystore.Keyring;
import cn.seltezo.session.keystore.Label;
import cn.seltezo.session.keystore.Named;
import cn.seltezo.session.keystore.Query;
import cn.seltezo.session.keystore.Token;
import cn.seltezo.session.keystore.TokenFactory;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

public class HttpSessionTest {

    static HttpServer server;
    static String url;

    /** The message both ways: plain text. */
    public static class Text implements Envelope, Response {
        final String text;

        Text(String text) {
            this.text = text;
        }
    }

    /** Keyring codec: writes "token name|text", reads the reply as text. */
    public static class TextCodec extends Codec {
        private Token token;

        @Override
        protected void setToken(Token token) {
            this.token = token;
        }

        @Override
        protected Token getToken() {
            return token;
        }

        @Override
        protected void writeMessage(Message2 msg, OutputStream out) {
            try {
                out.write((((Named) token).getName() + "|" + ((Text) msg).text).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        protected Message2 readMessage(InputStream in) {
            try {
                return new Text(new String(HttpDemo.readAll(in), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Keystore: the token for a label is named by the label. */
    public static class LabelTokens extends TokenFactory {
        @Override
        protected Token createToken(Query query) {
            final String name = ((Label) query).getValue();
            return (Named) () -> name;
        }
    }

    static class TextProvider extends CodecProvider {
        TextProvider() {
            super("Text Codec Provider", 1.0, "text codec for tests");
            registerKeyring(TextCodec.class.getName(), "Text", null);
            registerKeystore(LabelTokens.class.getName(), "Text", new String[]{"Plain"});
        }
    }

    @BeforeClass
    public static void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] request = HttpDemo.readAll(exchange.getRequestBody());
            byte[] reply = ("ok:" + (request == null ? "page" : new String(request, StandardCharsets.UTF_8)))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        url = new URL("http", server.getAddress().getAddress().getHostAddress(), server.getAddress().getPort(), "/").toString();
        HttpDemo.runSampleProvider();
        new TextProvider().register();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void fetchPageReadsTheReply() throws Exception {
        assertEquals("ok:page", HttpDemo.fetchPage(HttpDemo.connectSampleHttp(), url));
    }

    @Test
    public void openedSessionRequestsThroughTheKeyringWithTheKeystoreToken() throws Exception {
        Session session = Session.forName("Http");
        session.open("Text", "alice");
        session.connect(url);

        SessionChannel channel = session.getChannel();
        assertEquals("ok:alice|hello", ((Text) channel.request(new Text("hello"))).text);
        channel.finish(false);
        session.finish(false);

        session.bind(Keyring.open("Text"), (Named) () -> "bob");
        session.connect(url);
        assertEquals("ok:bob|again", ((Text) session.getChannel().request(new Text("again"))).text);
    }

    @Test
    public void lookupsByProviderNameAndInstance() throws Exception {
        assertNotNull(Session.forNameWithKey("SampleHttp", SampleProvider.PROVIDER_NAME));
        assertNotNull(Session.create("HTTP", SampleProvider.getInstance()));
        try {
            Session.forNameWithKey("SampleHttp", "No Such Provider");
            fail();
        } catch (CipherException expected) {
        }
        try {
            Session.forName("Gopher");
            fail();
        } catch (SignatureException2 expected) {
        }
    }
}
