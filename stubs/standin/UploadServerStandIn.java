// Stand-in for the lantevan.com upload server, on 127.0.0.1 at the port given (8080 when none);
// saves uploads under target/uploads/ and answers a key taken from the file's SHA-1.
package standin;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.*;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;

public class UploadServerStandIn {
    private static final Pattern PART = Pattern.compile("(?s); name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?.*?\r\n\r\n(.*)");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length == 0 ? 8080 : Integer.parseInt(args[0])), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!exchange.getRequestURI().getPath().equals("/apiv2/app/upload")) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] reply = upload(exchange).getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, reply.length);
                    exchange.getResponseBody().write(reply);
                }
                exchange.close();
            }
        });
        server.start();
        System.out.println("Listening on " + server.getAddress());
    }

    private static String upload(HttpExchange exchange) throws IOException {
        String body = new String(EntityUtils.toByteArray(new InputStreamEntity(exchange.getRequestBody())), "ISO-8859-1");
        String boundary = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).replaceAll(".*boundary=\"?([^\";]*).*", "$1");
        // ISO-8859-1 text keeps the file's bytes; a field sent twice keeps its last value.
        Map<String, String> fields = new HashMap<String, String>();
        String fileName = null;
        for (String part : ("\r\n" + body).split(Pattern.quote("\r\n--" + boundary))) {
            Matcher m = PART.matcher(part);
            if (m.find()) {
                fields.put(m.group(1), m.group(3));
                fileName = m.group(2) == null ? fileName : new File(m.group(2)).getName();
            }
        }
        String key = fields.get("_api_key");
        if (key == null || key.isEmpty()) {
            return "{\"code\":1,\"message\":\"_api_key is missing\"}";
        }
        if (!fields.containsKey("file")) {
            return "{\"code\":2,\"message\":\"file is missing\"}";
        }
        byte[] file = fields.get("file").getBytes("ISO-8859-1");
        String shortcut = DigestUtils.sha1Hex(file).substring(0, 8);
        new File("target/uploads").mkdirs();
        Files.write(new File("target/uploads", shortcut + "-" + fileName).toPath(), file);
        new PrintStream(System.out, true, "UTF-8").println("upload " + shortcut + ": installType " + fields.get("buildInstallType")
                + ", password " + (fields.containsKey("buildPassword") ? "given" : "none") + ", description "
                + new String(String.valueOf(fields.get("buildUpdateDescription")).getBytes("ISO-8859-1"), "UTF-8") + ", " + file.length + " bytes");
        return "{\"code\":0,\"message\":\"\",\"data\":{\"buildShortcutUrl\":\"" + shortcut + "\"}}";
    }
}
