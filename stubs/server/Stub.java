/*
 * Local replacement for the station's servers (not the real ones): an HTTP proxy target that
 * answers by path whatever the host. Plain requests arrive in absolute form; `CONNECT host:443`
 * is answered with TLS under its own certificate. Replies come from the data files under
 * stubs/server/data, and the station's scripts do their work here in memory.
 * Run from the project root: java stubs/server/Stub.java PORT [KEYSTORE]  (PORT 0: a free port).
 */
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

@SuppressWarnings("unchecked")
public class Stub
{
    /** Every https host the app names: the certificate's SAN. */
    static final List<String> HOSTS = List.of("station.example", "station3.example", "radio-group.example",
            "radio.example", "apps.station.example", "apps.radio-group.example", "apps.radio.example",
            "radio-backend.example", "api.example", "api.openweathermap.org",
            "openweathermap.org", "player.vimeo.com");
    static final String PASS = "changeit";
    static final Path DATA = Files.isDirectory(Paths.get("stubs/server/data")) ? Paths.get("stubs/server/data") : Paths.get("data");
    static final Pattern VERSIONED = Pattern.compile("/apps/api/Servicios/get\\w*\\.php");
    static final String SUCCESS = "{\"success\":true}";

    static final List<Object> sStored = new ArrayList<>(), sLog = new ArrayList<>();
    static final Map<String, Object> sRegistrations = new LinkedHashMap<>();
    static List<Object> sUsers;
    static Map<String, Object> sMarquesina;
    /** The song lists that votes change, read once and served from memory afterwards. */
    static final Map<String, Object> sVoted = new LinkedHashMap<>();
    static SSLSocketFactory sTls;
    static byte[] sPem, sPng;

    /** One reply: status, content type and body. */
    record Reply(int status, String type, byte[] body)
    {
        Reply(int status, String type, String body)
        {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(int status, Object value)
        {
            return new Reply(status, "application/json", value instanceof String ? (String) value : Stub.json(value));
        }
    }

    public static void main(String[] args) throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        File keystore = new File(args.length > 1 ? args[1] : "stubs/server/stub.p12");
        KeyStore ks = loadKeyStore(keystore);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        sTls = tls.getSocketFactory();
        sPem = ("-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(
                ks.getCertificate("stub").getEncoded()) + "\n-----END CERTIFICATE-----\n").getBytes(StandardCharsets.US_ASCII);
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for(int x = 0; x < 16; x++)
        {
            for(int y = 0; y < 16; y++)
            {
                image.setRGB(x, y, 0x3366aa);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        sPng = png.toByteArray();

        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("[stub] READY port=" + server.getLocalPort());
        while(true)
        {
            Socket socket = server.accept();
            new Thread(() -> serve(socket, null)).start();
        }
    }

    /** Loads the keystore, or makes a new one with keytool when its SAN set is not HOSTS. */
    static KeyStore loadKeyStore(File file) throws Exception
    {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        if(file.isFile())
        {
            try(InputStream in = new FileInputStream(file))
            {
                ks.load(in, PASS.toCharArray());
                Set<String> names = new HashSet<>();
                for(List<?> san : ((X509Certificate) ks.getCertificate("stub")).getSubjectAlternativeNames())
                {
                    names.add(String.valueOf(san.get(1)));
                }
                if(names.equals(new HashSet<>(HOSTS)))
                {
                    return ks;
                }
            } catch(Exception e)
            {
                System.out.println("[stub] new keystore: " + e);
            }
            file.delete();
        }
        File dir = file.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        int code = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=local stub",
                "-ext", "SAN=dns:" + String.join(",dns:", HOSTS), "-keystore", file.getPath(), "-storetype", "PKCS12",
                "-storepass", PASS, "-keypass", PASS).inheritIO().start().waitFor();
        if(code != 0)
        {
            throw new IOException("keytool failed: " + code);
        }
        try(InputStream in = new FileInputStream(file))
        {
            ks.load(in, PASS.toCharArray());
        }
        return ks;
    }

    /** Serves one connection; tunnel is the CONNECT host once TLS is on, else null. */
    static void serve(Socket socket, String tunnel)
    {
        try(Socket s = socket)
        {
            InputStream in = s.getInputStream();
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            String line;
            while((line = readLine(in)) != null && !line.isEmpty())
            {
                Map<String, String> headers = new HashMap<>();
                for(String h; !(h = readLine(in)).isEmpty(); )
                {
                    int colon = h.indexOf(':');
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
                String[] parts = line.split(" ");
                if(parts[0].equals("CONNECT"))
                {
                    String host = parts[1].replaceFirst(":\\d+$", "");
                    if(!HOSTS.contains(host))
                    {
                        System.out.println("[stub] WARN CONNECT to " + host + ", not in the certificate");
                    }
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    SSLSocket ssl = (SSLSocket) sTls.createSocket(s, new ByteArrayInputStream(new byte[0]), true);
                    ssl.startHandshake();
                    serve(ssl, host);
                    return;
                }
                if("100-continue".equalsIgnoreCase(headers.get("expect")))
                {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
                String body = new String(readBody(in, headers), StandardCharsets.UTF_8);
                String target = parts[1], host = tunnel != null ? tunnel : headers.getOrDefault("host", "127.0.0.1");
                boolean direct = tunnel == null && target.startsWith("/");
                if(!direct && tunnel == null)
                {
                    // Absolute form: http://host[:port]/path
                    int start = target.indexOf("//") + 2, slash = target.indexOf('/', start);
                    host = target.substring(start, slash < 0 ? target.length() : slash);
                    target = slash < 0 ? "/" : target.substring(slash);
                }
                Reply reply;
                try
                {
                    reply = answer(parts[0], tunnel != null ? "https" : "http", host.replaceFirst(":\\d+$", ""), target, body, direct);
                } catch(Exception e)
                {
                    e.printStackTrace(System.out);
                    reply = Reply.json(500, Map.of("error", String.valueOf(e)));
                }
                boolean close = "close".equalsIgnoreCase(headers.get("connection")) || line.endsWith("HTTP/1.0");
                out.write(("HTTP/1.1 " + reply.status() + " " + (reply.status() < 300 ? "OK" : "Error") + "\r\nContent-Type: "
                        + reply.type() + "\r\nContent-Length: " + reply.body().length + "\r\nConnection: "
                        + (close ? "close" : "keep-alive") + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(reply.body());
                out.flush();
                if(close)
                {
                    return;
                }
            }
        } catch(IOException | RuntimeException e)
        {
            // The client closed or broke the connection
        }
    }

    static String readLine(InputStream in) throws IOException
    {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for(int c; (c = in.read()) != '\n'; )
        {
            if(c < 0)
            {
                return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
            }
            if(c != '\r')
            {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    /** The request body, by Content-Length or chunked. */
    static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException
    {
        if(!"chunked".equalsIgnoreCase(headers.get("transfer-encoding")))
        {
            return in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for(int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; )
        {
            body.write(in.readNBytes(size));
            readLine(in);
        }
        while(!readLine(in).isEmpty())
        {
            // Trailer lines
        }
        return body.toByteArray();
    }

    /** Routes one request by its path, whatever the host. */
    static synchronized Reply answer(String method, String scheme, String host, String target, String body, boolean direct) throws IOException
    {
        String origin = scheme + "://" + host;
        String path = target.replaceFirst("\\?.*", ""), query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
        if(direct && path.equals("/_stub/stored"))
        {
            return Reply.json(200, sStored);
        }
        if(direct && path.equals("/_stub/log"))
        {
            return Reply.json(200, sLog);
        }
        sLog.add(method + " " + origin + target);
        if(!body.isEmpty() || method.equals("POST") || method.equals("PUT"))
        {
            sStored.add(map("host", host, "path", path, "body", body));
        }
        Map<String, Object> fields = fields(body);
        if(VERSIONED.matcher(path).matches())
        {
            Object payload = data(path);
            if(payload instanceof Map && ((Map<?, ?>) payload).containsKey("version"))
            {
                boolean newer = number(((Map<?, ?>) payload).get("version")) > number(fields.get("version"));
                return Reply.json(200, envelope(newer ? payload : map("version", -1)));
            }
            return payload == null ? notFound(method, origin, target) : Reply.json(200, payload instanceof List ? payload : envelope(payload));
        } else if(path.endsWith("/submission_marquesina.php"))
        {
            Map<String, Object> m = marquesina(true);
            ((List<Object>) m.computeIfAbsent("contenido", k -> new ArrayList<>())).add(map("nombre", fields.get("nombre"),
                    "mensaje", fields.get("mensaje"), "fecha", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            return Reply.json(200, SUCCESS);
        } else if(path.endsWith("/app/marquesina.json") && marquesina(false) != null)
        {
            return Reply.json(200, sMarquesina);
        } else if(path.endsWith("/app/generador.php"))
        {
            return Reply.json(200, SUCCESS);
        } else if(path.endsWith("/votos-app.php"))
        {
            for(String list : new String[]{"/app/top_ten.json", "/app/lanzamientos.json"})
            {
                Object data = sVoted.computeIfAbsent(list, k -> { try { return data(k); } catch(IOException e) { return null; } });
                Object songs = data instanceof Map ? ((Map<?, ?>) data).get("topTen") : data;
                for(Object song : songs instanceof List ? (List<Object>) songs : new ArrayList<>())
                {
                    if(String.valueOf(((Map<?, ?>) song).get("nid")).equals(String.valueOf(fields.get("nid"))))
                    {
                        ((Map<String, Object>) song).put("votes", (long) Math.max(0, number(((Map<?, ?>) song).get("votes"))) + 1);
                    }
                }
            }
            return new Reply(200, "text/plain", SUCCESS);
        } else if(sVoted.get(path) != null)
        {
            return Reply.json(200, sVoted.get(path));
        } else if(path.endsWith("/Servicios/setUsuario.php"))
        {
            Map<String, Object> registration = (Map<String, Object>) sRegistrations.computeIfAbsent(
                    String.valueOf(fields.get("usuario")), k -> new LinkedHashMap<>());
            registration.putAll(fields);
            return Reply.json(200, envelope(registration));
        } else if(path.endsWith("/user-update.php"))
        {
            Map<String, Object> user = user("uid", fields.get("uid"));
            if(user == null)
            {
                return Reply.json(404, map("code", 404, "message", "Usuario no encontrado", "data", null));
            }
            user.putAll(fields);
            return Reply.json(200, envelope(withoutPass(user)));
        } else if(path.endsWith("/rest/user/login.json"))
        {
            Map<String, Object> user = user("name", fields.get("name"));
            if(user == null || !Objects.equals(user.get("pass"), fields.get("pass")))
            {
                return Reply.json(401, "[\"Usuario o contraseña incorrectos.\"]");
            }
            return Reply.json(200, map("sessid", UUID.randomUUID().toString().replace("-", ""), "user", withoutPass(user)));
        } else if(path.startsWith("/certs/") && path.endsWith(".pem"))
        {
            // Every path under /certs/ that ends in .pem returns the same certificate, the stub's
            // own, whatever name is asked for.
            return new Reply(200, "application/x-pem-file", sPem);
        }
        Path file = file(path);
        if(file != null)
        {
            String name = file.getFileName().toString();
            // A .json data file that is a list of places with "coord" answers a query carrying lat
            // and lon with one whole stored place: the entry closest by squared difference in
            // degrees. For api.openweathermap.org, this means canned data for the nearest listed
            // place, not the weather the real service would give for the exact coordinates. A
            // query without lat and lon gets the file unchanged.
            Object nearest = name.endsWith(".json") ? nearest(data(path), query) : null;
            return nearest != null ? Reply.json(200, nearest) : new Reply(200, type(name), Files.readAllBytes(file));
        }
        if(path.matches("(?i).*\\.(png|jpe?g)"))
        {
            // Any .png, .jpg or .jpeg path that has no data file returns the same 16 by 16
            // single-colour PNG made in main. It is labelled image/png even for a .jpg name, where
            // the real host would send the named image.
            return new Reply(200, "image/png", sPng);
        }
        return notFound(method, origin, target);
    }

    static Reply notFound(String method, String origin, String target)
    {
        System.out.println("[stub] 404 " + method + " " + origin + target);
        return Reply.json(404, map("error", "not found", "path", target));
    }

    /** The data file of a path: data/PATH, else data/PATH.json; null when neither exists. */
    static Path file(String path)
    {
        for(String name : new String[]{path, path + ".json"})
        {
            Path file = DATA.resolve(URLDecoder.decode(name.substring(1), StandardCharsets.UTF_8)).normalize();
            if(file.startsWith(DATA) && Files.isRegularFile(file))
            {
                return file;
            }
        }
        return null;
    }

    /** The parsed data file of a path, or null. */
    static Object data(String path) throws IOException
    {
        Path file = file(path);
        return file == null ? null : new Json(Files.readString(file)).value();
    }

    static String type(String name)
    {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch(ext)
        {
            case "json":
                return "application/json";
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "txt":
                return "text/plain; charset=utf-8";
            default:
                return "application/octet-stream";
        }
    }

    /** For a list of places with "coord" {lat, lon} and a query with lat and lon: the nearest place. */
    static Object nearest(Object places, String query)
    {
        Map<String, Object> q = form(query);
        if(!(places instanceof List) || !q.containsKey("lat") || !q.containsKey("lon"))
        {
            return null;
        }
        Object best = null;
        double bestDistance = Double.MAX_VALUE;
        for(Object place : (List<?>) places)
        {
            Map<?, ?> coord = place instanceof Map ? (Map<?, ?>) ((Map<?, ?>) place).get("coord") : null;
            if(coord != null)
            {
                double dLat = number(coord.get("lat")) - number(q.get("lat")), dLon = number(coord.get("lon")) - number(q.get("lon"));
                if(dLat * dLat + dLon * dLon < bestDistance)
                {
                    bestDistance = dLat * dLat + dLon * dLon;
                    best = place;
                }
            }
        }
        return best;
    }

    static Map<String, Object> marquesina(boolean create) throws IOException
    {
        if(sMarquesina == null)
        {
            Object data = data("/app/marquesina.json");
            sMarquesina = data instanceof Map ? (Map<String, Object>) data : create ? new LinkedHashMap<>() : null;
        }
        return sMarquesina;
    }

    /** The user of data/users.json whose key has the value, or null. */
    static Map<String, Object> user(String key, Object value) throws IOException
    {
        if(sUsers == null)
        {
            Object users = data("/users.json");
            sUsers = users instanceof List ? (List<Object>) users : new ArrayList<>();
        }
        for(Object user : sUsers)
        {
            if(value != null && value.toString().equals(String.valueOf(((Map<?, ?>) user).get(key))))
            {
                return (Map<String, Object>) user;
            }
        }
        return null;
    }

    static Map<String, Object> withoutPass(Map<String, Object> user)
    {
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.remove("pass");
        return copy;
    }

    static Map<String, Object> envelope(Object data)
    {
        return map("code", 200, "message", "OK", "data", data);
    }

    static Map<String, Object> map(Object... pairs)
    {
        Map<String, Object> map = new LinkedHashMap<>();
        for(int i = 0; i < pairs.length; i += 2)
        {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static double number(Object value)
    {
        try
        {
            return Double.parseDouble(String.valueOf(value));
        } catch(NumberFormatException e)
        {
            return Double.NEGATIVE_INFINITY;
        }
    }

    /** The fields of a posted body: a JSON object or a form. */
    static Map<String, Object> fields(String body)
    {
        Object value = body.trim().startsWith("{") ? new Json(body).value() : null;
        return value instanceof Map ? (Map<String, Object>) value : form(body);
    }

    static Map<String, Object> form(String text)
    {
        Map<String, Object> map = new LinkedHashMap<>();
        for(String pair : text.split("&"))
        {
            String[] kv = pair.split("=", 2);
            if(kv.length == 2)
            {
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static String json(Object value)
    {
        if(value instanceof Map || value instanceof List)
        {
            boolean isMap = value instanceof Map;
            StringJoiner joiner = new StringJoiner(",", isMap ? "{" : "[", isMap ? "}" : "]");
            for(Object item : isMap ? ((Map<?, ?>) value).entrySet() : (List<?>) value)
            {
                joiner.add(isMap ? json(((Map.Entry<?, ?>) item).getKey()) + ":" + json(((Map.Entry<?, ?>) item).getValue()) : json(item));
            }
            return joiner.toString();
        }
        if(value instanceof String)
        {
            StringBuilder b = new StringBuilder("\"");
            for(char c : ((String) value).toCharArray())
            {
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return b.append('"').toString();
        }
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value);
    }

    /** A small JSON reader: objects, arrays, strings, numbers, true, false, null. */
    static class Json
    {
        final String mText;
        int mAt;

        Json(String text)
        {
            mText = text;
        }

        Object value()
        {
            char c = skip();
            if(c == '{' || c == '[')
            {
                Map<String, Object> map = new LinkedHashMap<>();
                List<Object> list = new ArrayList<>();
                mAt++;
                if(skip() == (c == '{' ? '}' : ']'))
                {
                    mAt++;
                } else
                {
                    for(boolean more = true; more; mAt++)
                    {
                        if(c == '{')
                        {
                            skip();
                            String key = string();
                            skip();
                            mAt++;
                            map.put(key, value());
                        } else
                        {
                            list.add(value());
                        }
                        more = skip() == ',';
                    }
                }
                return c == '{' ? map : list;
            }
            if(c == '"')
            {
                return string();
            }
            int start = mAt;
            while(mAt < mText.length() && ",}] \t\r\n".indexOf(mText.charAt(mAt)) < 0)
            {
                mAt++;
            }
            String word = mText.substring(start, mAt);
            return word.equals("null") ? null : word.equals("true") || word.equals("false") ? (Object) Boolean.valueOf(word) : new BigDecimal(word);
        }

        char skip()
        {
            while(Character.isWhitespace(mText.charAt(mAt)))
            {
                mAt++;
            }
            return mText.charAt(mAt);
        }

        String string()
        {
            StringBuilder b = new StringBuilder();
            mAt++;
            for(char c; (c = mText.charAt(mAt++)) != '"'; )
            {
                if(c == '\\')
                {
                    c = mText.charAt(mAt++);
                    if(c == 'u')
                    {
                        c = (char) Integer.parseInt(mText.substring(mAt, mAt += 4), 16);
                    } else
                    {
                        c = "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(c));
                    }
                }
                b.append(c);
            }
            return b.toString();
        }
    }
}
