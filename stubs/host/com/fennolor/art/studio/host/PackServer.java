// Stands in for the app's remote pack server (config, thumbnails, previews, pack archives).
package com.fennolor.art.studio.host;

import com.sun.net.httpserver.HttpServer;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the app's remote server (config and sticker/frame packs), for tests and local runs.
 * An HTTP server on an ephemeral loopback port that answers GET with the file found under its folder
 * at the request's path, and 404 for what the folder lacks. put() files content under the path of a
 * URL the app builds (FileNameUtils), putPack() zips a plain pack folder there with zip4j,
 * encrypted (standard zip encryption) with a password: the app's signature digest.
 * Start: {@code FileNameUtils.setBaseUrl(new PackServer(folder).start());} points the app at it.
 */
public class PackServer {

    private final File root;
    private HttpServer server;
    private String baseUrl;

    public PackServer(File root) {
        this.root = root;
    }

    /** Binds a free loopback port and returns the base URL, e.g. "http://<loopback address>:40123". */
    public String start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        String host = loopback.getHostAddress();
        baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + server.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The file that answers a GET of url (only its path counts). */
    public File fileFor(String url) {
        return new File(root, URI.create(url).getPath());
    }

    /** Serves content at url from now on. */
    public File put(String url, byte[] content) throws IOException {
        File file = fileFor(url);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    /** Serves at url a zip of the files in packFolder (in name order), encrypted with password. */
    public File putPack(String url, File packFolder, String password) throws IOException {
        File file = fileFor(url);
        file.getParentFile().mkdirs();
        file.delete();
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        params.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        File[] files = packFolder.listFiles();
        Arrays.sort(files);
        try (ZipFile zip = new ZipFile(file, password.toCharArray())) {
            zip.addFiles(Arrays.asList(files), params);
        }
        return file;
    }
}
