// Stand-in market server: serves one folder as the market that `/BeltaRen Market` reaches, over
// HTTP on port 80 (GET /TranslatePluginList/<plug-in>.txt) and over FTP on port 21 (user
// FTP_USERNAME, password FTP_PASSWORD, home that folder). Run: java -cp stubs.jar stubs.MarketServer <folder>
package stubs;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;

import com.sun.net.httpserver.HttpServer;

/**
 * An HTTP request's path, minus its leading slash, is looked up under the folder, so plug-in lists
 * must sit in the folder's TranslatePluginList subfolder; anything that is not a regular file gets
 * 404.
 */
public final class MarketServer {
    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath();
        HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
        http.createContext("/TranslatePluginList/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        http.start();

        FtpServerFactory ftp = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(21);
        ftp.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("FTP_USERNAME");
        user.setPassword("FTP_PASSWORD");
        user.setHomeDirectory(folder.toString());
        user.setAuthorities(List.of(new ConcurrentLoginPermission(0, 0)));
        ftp.getUserManager().save(user);
        ftp.createServer().start();
        System.out.println("Market stand-in serving " + folder + " over HTTP on port 80 and FTP on port 21");
    }
}
