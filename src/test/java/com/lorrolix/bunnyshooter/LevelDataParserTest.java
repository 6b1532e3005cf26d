/*
 * Checks that the level data read from the shipped asset and from a URL come out the same. A local
 * HttpServer serves the asset's first line at /levels.json. Each parser is turned into a text dump
 * of its worlds, levels, elements and polygon points, and the dumps are compared. The URL is read
 * both by a direct call and by QueryJSONStringFromCloudTask. A URL that fails must leave the
 * worlds already read in place.
 */
package com.lorrolix.bunnyshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrolix.LevelJSON;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Levels are read from the shipped asset (at the start) and from a URL. */
@RunWith(RobolectricTestRunner.class)
public class LevelDataParserTest {
    private HttpServer server;
    private String levelText;

    @Before
    public void serveLevelFile() throws IOException {
        Util.context = RuntimeEnvironment.getApplication();
        // Only the first line of the asset is kept and served, so all of the asset's levels must
        // sit on that line for the URL dumps to match the asset's.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Util.context.getAssets().open(BunnyShooterActivity.LEVELS_FILE), StandardCharsets.UTF_8))) {
            levelText = reader.readLine();
        }
        // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path has a handler, so the server answers other paths, such as /missing.json,
        // with 404.
        server.createContext("/levels.json", exchange -> {
            byte[] body = levelText.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Every world, level and object the parser holds, one line each. */
    private static String dump(LevelDataParser parser) {
        // Each world, level and element goes on its own line, indented by depth, so two dumps
        // differ wherever any parsed field differs.
        StringBuilder out = new StringBuilder();
        for (int w = 0; w < parser.mBunnyShooterWorld.size(); w++) {
            out.append(parser.getWorld(w).worldName).append('\n');
            for (LevelJSON level : parser.getWorld(w).levels) {
                out.append(' ').append(level.name).append(' ').append(level.sizeX).append('x').append(level.sizeY)
                        .append(' ').append(level.arrows).append('\n');
                for (LevelElements e : level.elements) {
                    out.append("  ").append(e.objName).append(' ').append(e.posX).append(' ').append(e.posY).append(' ')
                            .append(e.rotation).append(' ').append(e.zoom);
                    for (PolygonData p : e.polygon)
                        out.append(" (").append(p.x).append(',').append(p.y).append(')');
                    out.append('\n');
                }
            }
        }
        return out.toString();
    }

    @Test
    public void theGameStartsWithFourWorldsOfSixtyLevelsFromTheAsset() {
        // A fresh parser is set before the Game starts, so the worlds checked are the ones read
        // during this start.
        GameplayScene.parser = new LevelDataParser();
        new Game();
        LevelDataParser parser = GameplayScene.parser;
        assertEquals(4, parser.mBunnyShooterWorld.size());
        for (int w = 0; w < 4; w++) {
            assertEquals(60, parser.getWorld(w).levels.size());
            for (LevelJSON level : parser.getWorld(w).levels) {
                // Every level must have exactly one archer and at least one bunny.
                int archers = 0, bunnies = 0;
                for (LevelElements e : level.elements) {
                    if (e.objName.equals("archer"))
                        archers++;
                    // a bunnyBalloon is a bunny hanging from a balloon
                    if (e.objName.equals("bunny") || e.objName.equals("bunnyBalloon"))
                        bunnies++;
                }
                // The level's string names the failing level in the assertion message.
                assertEquals(level.toString(), 1, archers);
                assertTrue(level.toString(), bunnies >= 1);
            }
        }
    }

    @Test
    public void aUrlGivesTheSameWorldsAsTheAssetByQueryAndByTask() throws Exception {
        LevelDataParser fromAsset = new LevelDataParser();
        fromAsset.parseJsonFromFile(BunnyShooterActivity.LEVELS_FILE);
        String expected = dump(fromAsset);
        assertEquals(4, fromAsset.mBunnyShooterWorld.size());

        LevelDataParser fromQuery = new LevelDataParser();
        fromQuery.QueryJSONStringFromCloud(url("/levels.json"));
        assertEquals(expected, dump(fromQuery));

        LevelDataParser fromTask = new LevelDataParser();
        // The task is an inner instance bound to fromTask, so its result lands in that parser.
        LevelDataParser.QueryJSONStringFromCloudTask task = fromTask.new QueryJSONStringFromCloudTask();
        task.execute(url("/levels.json"));
        task.get();
        // get() only waits for the background work; idling the main looper runs what the task
        // posted there before the dump is taken.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, dump(fromTask));

        // A URL the server does not know fails the query and leaves the worlds read before.
        try {
            fromQuery.QueryJSONStringFromCloud(url("/missing.json"));
            fail("a missing file should fail the query");
        } catch (IOException expectedFailure) {
        }
        assertEquals(expected, dump(fromQuery));

        // An AsyncTask runs only once, so a new one is made for the failing URL, and its failure
        // must also keep fromTask's worlds.
        task = fromTask.new QueryJSONStringFromCloudTask();
        task.execute(url("/missing.json"));
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, dump(fromTask));
    }
}
