/* Stands in for the app's backend (http://backend.example): multipart/form-data parsing for uploads. */
package com.raltedex.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Splits a multipart/form-data body: text parts become parameters, parts with a filename become
 * {@link Req.FilePart}s (the app sends "file" for /upload and "files[]" for /uploads).
 */
final class Multipart
{
    private Multipart()
    {
    }

    static void parse(byte[] body, String contentType, Req req)
    {
        String boundary = null;
        for (String piece : contentType.split(";"))
        {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary="))
            {
                boundary = piece.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null)
        {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0)
        {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
            {
                break;
            }
            start = skipLineBreak(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0)
            {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n')
            {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n')
            {
                end -= 1;
            }
            part(Arrays.copyOfRange(body, start, Math.max(start, end)), req);
            pos = next;
        }
    }

    private static void part(byte[] part, Req req)
    {
        int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        int skip = 4;
        if (split < 0)
        {
            split = indexOf(part, "\n\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            skip = 2;
        }
        if (split < 0)
        {
            return;
        }
        String headers = new String(part, 0, split, StandardCharsets.UTF_8);
        byte[] content = Arrays.copyOfRange(part, split + skip, part.length);
        String name = null;
        String filename = null;
        String type = null;
        for (String line : headers.split("\r?\n"))
        {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:"))
            {
                name = attribute(line, "name");
                filename = attribute(line, "filename");
            } else if (lower.startsWith("content-type:"))
            {
                type = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        if (name == null)
        {
            return;
        }
        if (filename == null)
        {
            req.params.put(name, new String(content, StandardCharsets.UTF_8));
        } else
        {
            Req.FilePart file = new Req.FilePart();
            file.name = name;
            file.filename = filename;
            file.contentType = type;
            file.bytes = content;
            req.files.add(file);
        }
    }

    private static String attribute(String header, String key)
    {
        for (String piece : header.split(";"))
        {
            piece = piece.trim();
            if (piece.startsWith(key + "="))
            {
                String value = piece.substring(key.length() + 1).trim();
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2)
                {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int skipLineBreak(byte[] body, int at)
    {
        if (at < body.length && body[at] == '\r')
        {
            at++;
        }
        if (at < body.length && body[at] == '\n')
        {
            at++;
        }
        return at;
    }

    static int indexOf(byte[] data, byte[] pattern, int from)
    {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++)
        {
            for (int j = 0; j < pattern.length; j++)
            {
                if (data[i + j] != pattern[j])
                {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Width and height of a PNG, GIF or JPEG, or {0, 0}. */
    static int[] imageSize(byte[] b)
    {
        if (b.length > 24 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
        {
            return new int[]{int32(b, 16), int32(b, 20)};
        }
        if (b.length > 10 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
        {
            return new int[]{(b[6] & 0xFF) | (b[7] & 0xFF) << 8, (b[8] & 0xFF) | (b[9] & 0xFF) << 8};
        }
        if (b.length > 4 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8)
        {
            int i = 2;
            while (i + 9 < b.length && (b[i] & 0xFF) == 0xFF)
            {
                int marker = b[i + 1] & 0xFF;
                int length = (b[i + 2] & 0xFF) << 8 | (b[i + 3] & 0xFF);
                if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC)
                {
                    return new int[]{(b[i + 7] & 0xFF) << 8 | (b[i + 8] & 0xFF), (b[i + 5] & 0xFF) << 8 | (b[i + 6] & 0xFF)};
                }
                i += 2 + length;
            }
        }
        return new int[]{0, 0};
    }

    private static int int32(byte[] b, int at)
    {
        return (b[at] & 0xFF) << 24 | (b[at + 1] & 0xFF) << 16 | (b[at + 2] & 0xFF) << 8 | (b[at + 3] & 0xFF);
    }
}
