/*
 * Joins MP4 files into one with mp4parser. Each file's tracks are split by handler type, and the
 * tracks of one type are chained in list order into a single AppendTrack.
 */
package wang.igood.goodcamera.util;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoMergeUtil {

    /**
     * Writes dir/name, an MP4 that plays the given MP4 files one after another: their video
     * tracks appended in order, and so their audio tracks.
     */
    public static void merge(List<String> paths, String dir, String name) throws IOException {
        List<Track> videoTracks = new ArrayList<>();
        List<Track> audioTracks = new ArrayList<>();
        for (String path : paths) {
            for (Track track : MovieCreator.build(path).getTracks()) {
                // Tracks with any other handler are dropped.
                if ("vide".equals(track.getHandler())) {
                    videoTracks.add(track);
                } else if ("soun".equals(track.getHandler())) {
                    audioTracks.add(track);
                }
            }
        }
        Movie movie = new Movie();
        // A type that no file has adds no track, so a list with no video tracks gives an
        // audio-only result.
        if (!videoTracks.isEmpty()) {
            movie.addTrack(new AppendTrack(videoTracks.toArray(new Track[0])));
        }
        if (!audioTracks.isEmpty()) {
            movie.addTrack(new AppendTrack(audioTracks.toArray(new Track[0])));
        }
        Container container = new DefaultMp4Builder().build(movie);
        // The try closes the stream before finally closes the movie's tracks, whether the write
        // succeeds or throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            container.writeContainer(out.getChannel());
        } finally {
            for (Track track : movie.getTracks()) {
                track.close();
            }
        }
    }
}
