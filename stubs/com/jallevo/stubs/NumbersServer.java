// Stand-in for the numbers server, which can't be had here: a small working replacement on the JDK's HTTP server.
// GET /draws?after=N answers the lines of the draws file (drawID;drawDate;numbers;extraNumbers, ascending) with
// drawID > N; POST /token keeps and prints the token. The file is read at each request.
// Start: java stubs/com/jallevo/stubs/NumbersServer.java PORT DRAWS_FILE
package com.jallevo.stubs;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class NumbersServer {

	public static final List<String> tokens = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
	}

	private static void reply(HttpExchange exchange, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static HttpServer start(int port, Path drawsFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/draws", exchange -> {
			int after = Integer.parseInt(exchange.getRequestURI().getQuery().substring(6));
			reply(exchange, Files.readAllLines(drawsFile).stream().filter(line -> !line.isBlank() && Integer.parseInt(line.split(";")[0]) > after)
					.map(line -> line + "\n").collect(Collectors.joining()));
		});
		server.createContext("/token", exchange -> {
			String token = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			tokens.add(token);
			System.out.println("token: " + token);
			reply(exchange, "");
		});
		server.start();
		return server;
	}
}
