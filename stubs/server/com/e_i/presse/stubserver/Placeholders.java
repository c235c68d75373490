package com.e_i.presse.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Placeholder files the stand-in serves: solid pictures drawn at request time, page ZIPs and the
 * reader archive. The colour comes from the name, so different files look different.
 */
final class Placeholders {

    private Placeholders() {
    }

    static byte[] image(String name, int width, int height, String format) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        int hash = name.hashCode();
        g.setColor(new Color(80 + (hash & 0x7f), 80 + ((hash >> 8) & 0x7f), 80 + ((hash >> 16) & 0x7f)));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.fillRect(width / 8, height / 8, width * 3 / 4, Math.max(2, height / 12));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** The size a picture is served at for the ImageUtils size token of its URL. */
    static int[] sizeForToken(String token) {
        switch (token) {
            case "DF_01":
            case "DF_05":
                return new int[]{160, 160};
            case "DF_03":
            case "DF_04":
            case "NW_longFormat":
                return new int[]{480, 270};
            default:
                return new int[]{320, 180};
        }
    }

    /** One page of an edition: full_<n>.jpg and its thumbnail page_<n>.jpg, as the image reader pairs them. */
    static byte[] pageZip(String editionKey, int page) throws IOException {
        String name = editionKey + "-" + page;
        return zip(Map.of("full_" + page + ".jpg", image(name, 600, 800, "jpg"),
                "page_" + page + ".jpg", image(name, 150, 200, "jpg")));
    }

    /** The reader archive, as the reader unpacks it: material.json describing the pages of edition.pdf. */
    static byte[] readerArchive(String label, int pages) throws IOException {
        StringBuilder material = new StringBuilder("{\"pdf\":\"edition.pdf\",\"pages\":[");
        String[] texts = new String[pages];
        for (int i = 1; i <= pages; i++) {
            material.append(i > 1 ? "," : "").append("{\"width\":595,\"height\":842,\"spots\":[]}");
            texts[i - 1] = label + " - page " + i;
        }
        material.append("],\"sections\":[],\"articles\":[]}");
        return zip(Map.of("material.json", material.toString().getBytes(StandardCharsets.UTF_8), "edition.pdf", pdf(texts)));
    }

    private static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> file : new TreeMap<>(files).entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** A minimal PDF with one line of text a page, with a correct cross-reference table. */
    static byte[] pdf(String... texts) {
        int n = texts.length;
        String[] objects = new String[3 + 2 * n];
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
            String stream = "BT /F1 24 Tf 40 760 Td (" + texts[i].replaceAll("[()\\\\]", " ").replaceAll("[^\\x20-\\x7e]", "?") + ") Tj ET";
            objects[3 + 2 * i] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents " + (5 + 2 * i) + " 0 R /Resources << /Font << /F1 3 0 R >> >> >>";
            objects[4 + 2 * i] = "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream";
        }
        objects[0] = "<< /Type /Catalog /Pages 2 0 R >>";
        objects[1] = "<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + n + " >>";
        objects[2] = "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>";
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
