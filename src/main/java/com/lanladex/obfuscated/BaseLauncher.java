package com.lanladex.obfuscated;

import com.lanladex.loader2.service.AlreadyUptoDateException;
import com.lanladex.loader2.service.IUpdater;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class BaseLauncher extends AppInfo {

    /** Takes the command words of later starts on the same base path, on loopback only. */
    private ServerSocket instanceSocket;
    
    /** The properties saveProperty keeps, in lanladex.cfg in the base path; null while AppInfo builds. */
    private final Properties saved = new Properties();

    public BaseLauncher(String ... args){
        super(new ArgumentParser(args));
        File file = getSavedFile();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                saved.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private File getSavedFile() {
        return new File(getBasePath(), "lanladex.cfg");
    }

    /**
     * A start property given on the command line wins over one saved in an earlier start.
     */
    @Override
    public String getProperty(String key) {
        String value = super.getProperty(key);
        return value != null || saved == null ? value : saved.getProperty(key);
    }

    /**
     * Keeps the property in lanladex.cfg for the later starts; a null value removes it.
     */
    @Override
    public synchronized void saveProperty(String key, String value) throws IOException {
        if (value == null) {
            saved.remove(key);
        } else {
            saved.setProperty(key, value);
        }
        try (OutputStream out = new FileOutputStream(getSavedFile())) {
            saved.store(out, null);
        }
    }

    /**
     * Starts the client: the SWT front end, or the console when the "nogui" property is set. The
     * log goes through java.util.logging, one line a record unless the format is given.
     */
    public static void main(String[] args) {
        if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
            System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s %3$s - %5$s%6$s%n");
        }
        new AppLauncher(new BaseLauncher(args), new ServiceLocator()).run(args);
    }

    private static File portFile(File basePath) {
        return new File(basePath, "instance.port");
    }

    /**
     * Listens for the command words of later starts while this one holds the base path: each is
     * run through the command registry and answered with what it printed (nothing when no word
     * names a command).
     */
    public void startInstanceSocket() throws IOException {
        instanceSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Files.write(portFile(getBasePath()).toPath(), String.valueOf(getInstancePort()).getBytes());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = instanceSocket.accept();
                    Thread command = new Thread(() -> answer(socket), "Instance command");
                    command.setDaemon(true);
                    command.start();
                }
            } catch (IOException closed) {
            }
        }, "Instance socket");
        accept.setDaemon(true);
        accept.start();
    }

    private static void answer(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            String[] words = new String[in.readInt()];
            for (int i = 0; i < words.length; i++) {
                words[i] = in.readUTF();
            }
            String answer;
            try {
                answer = CommandRegistry.getInstance().execute(words);
            } catch (Throwable t) {
                answer = "Problem: " + (t.getMessage() == null ? t.getClass().getSimpleName() : t.getMessage()) + "\n";
            }
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            out.writeBoolean(answer != null);
            if (answer != null) {
                out.write(answer.getBytes(StandardCharsets.UTF_8));
            }
            out.flush();
        } catch (IOException e) {
        }
    }

    /**
     * Hands the command words of a start that found the base path locked to the instance holding
     * it and prints its answer; false when no instance answers or no word names a command there.
     */
    public static boolean handOn(File basePath, String[] args) {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(),
                Integer.parseInt(new String(Files.readAllBytes(portFile(basePath).toPath())).trim()))) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(args.length);
            for (String word : args) {
                out.writeUTF(word);
            }
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            if (!in.readBoolean()) {
                return false;
            }
            System.out.print(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void stopInstanceSocket() {
        if (instanceSocket != null) {
            try {
                instanceSocket.close();
            } catch (IOException e) {
            }
            portFile(getBasePath()).delete();
        }
    }

    @Override
    public int getInstancePort() {
        return instanceSocket == null ? -1 : instanceSocket.getLocalPort();
    }

    /**
     * This launcher never offers updates: every check reports it is already up to date.
     */
    @Override
    public IUpdater checkUpdate() throws AlreadyUptoDateException {
        throw new AlreadyUptoDateException();
    }

    @Override
    public String getCompilationName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public IUpdater getInitialUpdater() {
        return null;
    }

    @Override
    public int getRemoteVersionStamp() {
        // Version and remote stamp are -1, meaning no version is known.
        return -1;
    }

    @Override
    public int getVersion() {
        return -1;
    }

    @Override
    public boolean isBeta() {
        return true;
    }

    @Override
    public boolean isDevelopment() {
        return false;
    }

    @Override
    public boolean isOnline() {
        return true;
    }

}
