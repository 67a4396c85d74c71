package com.sollalix.online;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Server;

/** Starts the server stand-in (stubs/server) once per JVM on the port of the app's server_url setting. */
public final class TestServer {
  private TestServer() {}

  /** The app's base URL, read from res/values/config.xml (the working directory is the project root). */
  public static String url() {
    try {
      String xml = new String(Files.readAllBytes(new File("src/main/res/values/config.xml").toPath()), StandardCharsets.UTF_8);
      Matcher m = Pattern.compile("name=\"server_url\"[^>]*>([^<]+)<").matcher(xml);
      if (!m.find()) throw new IllegalStateException("server_url missing in config.xml");
      return m.group(1).trim();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The running stand-in, for a test that changes what it serves. */
  public static Server server;

  public static synchronized void start() {
    // A system property marks the start for the whole JVM, across Robolectric's class loaders.
    if (System.getProperty("server.started") != null) return;
    try {
      server = Server.start(URI.create(url()).getPort(), new File("stubs/server/data.json"));
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    System.setProperty("server.started", url());
  }

  /** Runs the main looper until done holds (replies arrive on it from OkHttp's threads), 10 s at most. */
  public static void await(java.util.function.BooleanSupplier done) {
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      org.robolectric.shadows.ShadowLooper.idleMainLooper();
      try { Thread.sleep(20); } catch (InterruptedException e) { throw new IllegalStateException(e); }
    }
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
  }

  /** The SMS code the server last sent to a phone (the stand-in sends no SMS). */
  public static String smsCode(String phone) {
    return System.getProperty("server.sms." + phone);
  }
}
