/*
 * Reads the RFC 2253 string of an X500Principal and returns the value of the first attribute whose
 * type matches a requested name, ignoring case. getValue walks the name one attribute at a time.
 * parseAttrType reads a type and leaves pos on its value. parseQuoted, parseHex or parseString
 * then reads the value, chosen by its first character, with parseEscape and parseUtf8 decoding
 * backslash escapes. All of them share the cursor pos, the token bounds beg and end, and a char
 * array that the value parsers rewrite in place, so they only work inside getValue, which resets
 * that state first. Malformed input raises IllegalStateException.
 */
package com.zenrotor.core.internal.tls;

import javax.security.auth.x500.X500Principal;

/**
 * Parses the RFC 2253 form of an X.500 distinguished name and looks up attribute values.
 */
final class DnParser {
    /**
     * Working copy of dn. Decoded value text is written back into it at end, which never runs
     * ahead of pos, so input not yet read is not overwritten.
     */
    private char[] chars;
    private final String dn;
    private final int length;
    /**
     * Read cursor into chars; every parse method reads it and moves it forward.
     */
    private int pos;
    /**
     * beg and end bound the token just parsed; while a value is being decoded, end is the next
     * write position.
     */
    private int beg = 0;
    private int end = 0;
    /**
     * In parseString, the output index where the latest run of spaces began, used to cut trailing
     * spaces.
     */
    private int mark = 0;

    public DnParser(X500Principal principal) {
        this.dn = principal.getName("RFC2253");
        this.length = this.dn.length();
    }

    /**
     * Decodes the digits at i and i+1 into 0..255, high digit first, so "4F" gives (4 << 4) + 15 =
     * 79. Lowercase digits subtract 'W' and uppercase ones subtract '7' because 'a' - 'W' and 'A'
     * - '7' are both 10. Throws if i + 1 is past the end or either char is not a hex digit.
     */
    private int hexPair(int i) {
        if (i + 1 >= this.length) {
            throw new IllegalStateException("Malformed DN: " + this.dn);
        }
        char[] cArr = this.chars;
        char c = cArr[i];
        if (c >= '0' && c <= '9') {
            c = (char) (c - '0');
        } else if (c >= 'a' && c <= 'f') {
            c = (char) (c - 'W');
        } else if (c < 'A' || c > 'F') {
            throw new IllegalStateException("Malformed DN: " + this.dn);
        } else {
            c = (char) (c - '7');
        }
        char c2 = cArr[i + 1];
        if (c2 >= '0' && c2 <= '9') {
            c2 = (char) (c2 - '0');
        } else if (c2 >= 'a' && c2 <= 'f') {
            c2 = (char) (c2 - 'W');
        } else if (c2 < 'A' || c2 > 'F') {
            throw new IllegalStateException("Malformed DN: " + this.dn);
        } else {
            c2 = (char) (c2 - '7');
        }
        return (c << 4) + c2;
    }

    /**
     * Skips leading spaces and reads the type up to '=' or a space. It then skips spaces, the '='
     * and more spaces, leaving pos on the first value char. Returns null when only spaces remain,
     * so getValue can tell an empty name from a broken one. A type with no '=' before the end
     * throws.
     */
    private String parseAttrType() {
        int i;
        while (true) {
            i = this.pos;
            if (i >= this.length || this.chars[i] != ' ') {
                break;
            }
            this.pos = i + 1;
        }
        if (i == this.length) {
            return null;
        }
        this.beg = i;
        this.pos = i + 1;
        while (true) {
            i = this.pos;
            if (i >= this.length) {
                break;
            }
            char c = this.chars[i];
            if (c == '=' || c == ' ') {
                break;
            }
            this.pos = i + 1;
        }
        if (i >= this.length) {
            throw new IllegalStateException("Unexpected end of DN: " + this.dn);
        }
        this.end = i;
        if (this.chars[i] == ' ') {
            while (true) {
                i = this.pos;
                if (i >= this.length) {
                    break;
                }
                if (this.chars[i] != ' ') {
                    break;
                }
                this.pos = i + 1;
            }
            if (this.chars[i] != '=' || i == this.length) {
                throw new IllegalStateException("Unexpected end of DN: " + this.dn);
            }
        }
        this.pos++;
        while (true) {
            i = this.pos;
            if (i >= this.length || this.chars[i] != ' ') {
                break;
            }
            this.pos = i + 1;
        }
        // strip an "OID." prefix from the attribute type
        if (this.end - this.beg > 4) {
            if (this.chars[this.beg + 3] == '.' && (this.chars[this.beg] == 'O' || this.chars[this.beg] == 'o')) {
                if (this.chars[this.beg + 1] == 'I' || this.chars[this.beg + 1] == 'i') {
                    if (this.chars[this.beg + 2] == 'D' || this.chars[this.beg + 2] == 'd') {
                        this.beg += 4;
                    }
                }
            }
        }
        return new String(this.chars, this.beg, this.end - this.beg);
    }

    /**
     * Expects pos on the opening quote. Copies the text between the quotes to chars from beg,
     * decoding escapes, so a quoted a,b comes back as a,b. Spaces after the closing quote are
     * skipped, so pos lands on the separator. Reaching the end before a closing quote throws.
     */
    private String parseQuoted() {
        int i = this.pos + 1;
        this.pos = i;
        this.beg = i;
        this.end = i;
        while (true) {
            int i2 = this.pos;
            if (i2 == this.length) {
                throw new IllegalStateException("Unexpected end of DN: " + this.dn);
            }
            char[] cArr = this.chars;
            if (cArr[i2] == '\"') {
                this.pos = i2 + 1;
                while (true) {
                    i = this.pos;
                    if (i >= this.length || this.chars[i] != ' ') {
                        break;
                    }
                    this.pos = i + 1;
                }
                return new String(this.chars, this.beg, this.end - this.beg);
            } else if (cArr[i2] == '\\') {
                // parseEscape leaves pos on the last char it consumed, so the shared pos++ below
                // steps past the whole escape.
                cArr[this.end] = parseEscape();
            } else {
                cArr[this.end] = cArr[i2];
            }
            this.pos++;
            this.end++;
        }
    }

    /**
     * Reads a value written as '#' plus hex digits, up to a separator or a space, and skips any
     * trailing spaces. Uppercase digits are lowercased in place, and the returned text keeps its
     * '#'. The length including '#' must be odd and at least 5: "#0401" passes, "#041" throws.
     */
    private String parseHex() {
        int i = this.pos;
        if (i + 4 >= this.length) {
            throw new IllegalStateException("Unexpected end of DN: " + this.dn);
        }
        this.beg = i;
        this.pos = i + 1;
        while (true) {
            i = this.pos;
            if (i == this.length || this.chars[i] == '+' || this.chars[i] == ',' || this.chars[i] == ';') {
                this.end = i;
                break;
            } else if (this.chars[i] == ' ') {
                this.end = i;
                do {
                    i++;
                    this.pos = i;
                    if (i >= this.length) {
                        break;
                    }
                } while (this.chars[i] == ' ');
                break;
            } else {
                if (this.chars[i] >= 'A') {
                    char[] cArr = this.chars;
                    if (cArr[i] <= 'F') {
                        cArr[i] = (char) (cArr[i] + ' ');
                    }
                }
                this.pos = i + 1;
            }
        }
        int len = this.end - this.beg;
        if (len < 5 || (len & 1) == 0) {
            throw new IllegalStateException("Unexpected end of DN: " + this.dn);
        }
        byte[] bArr = new byte[len / 2];
        int i5 = this.beg + 1;
        // Each pair goes through hexPair, so any non-hex digit in the value throws.
        for (int i6 = 0; i6 < bArr.length; i6++) {
            bArr[i6] = (byte) hexPair(i5);
            i5 += 2;
        }
        return new String(this.chars, this.beg, len);
    }

    /**
     * Reads an unquoted value up to an unescaped ',', ';' or '+' or the end, writing decoded chars
     * compactly from beg. Spaces inside the value are kept. A run of spaces followed by a
     * separator or the end is cut at mark: for "a b  ,x" the result is "a b" and pos stays on the
     * comma.
     */
    private String parseString() {
        this.end = this.pos;
        this.beg = this.pos;
        while (this.pos < this.length) {
            char c = this.chars[this.pos];
            if (c == ' ') {
                this.mark = this.end;
                this.pos++;
                this.end++;
                this.chars[this.mark] = ' ';
                while (true) {
                    int i2 = this.pos;
                    if (i2 >= this.length || this.chars[i2] != ' ') {
                        break;
                    }
                    this.chars[this.end++] = ' ';
                    this.pos = i2 + 1;
                }
                int i4 = this.pos;
                if (i4 == this.length || this.chars[i4] == ',' || this.chars[i4] == '+' || this.chars[i4] == ';') {
                    return new String(this.chars, this.beg, this.mark - this.beg);
                }
            } else if (c == ';' || c == ',' || c == '+') {
                break;
            } else if (c == '\\') {
                this.chars[this.end++] = parseEscape();
                this.pos++;
            } else {
                this.chars[this.end++] = this.chars[this.pos];
                this.pos++;
            }
        }
        return new String(this.chars, this.beg, this.end - this.beg);
    }

    /**
     * Called with pos on a backslash; moves to the next char. If that char is one of the special
     * chars listed here, it is itself the result. Otherwise the escape is read as hex pairs by
     * parseUtf8. In both cases pos ends on the last char of the escape, and a backslash at the
     * very end throws.
     */
    private char parseEscape() {
        this.pos++;
        int i = this.pos;
        if (i != this.length) {
            char[] cArr = this.chars;
            char c = cArr[i];
            if (c != ' ' && c != '%' && c != '\\' && c != '_' && c != '\"' && c != '#') {
                switch (c) {
                    case '*':
                    case '+':
                    case ',':
                        break;
                    default:
                        switch (c) {
                            case ';':
                            case '<':
                            case '=':
                            case '>':
                                break;
                            default:
                                return parseUtf8();
                        }
                }
            }
            return cArr[i];
        }
        throw new IllegalStateException("Unexpected end of DN: " + this.dn);
    }

    /**
     * Decodes one UTF-8 sequence written as backslash hex pairs, starting with pos on the first
     * digit. A lead byte below 128 is the char itself. 192..223, 224..239 and 240..247 keep 5, 4
     * and 3 bits and need 1, 2 and 3 more pairs, each adding 6 bits. For \C3\A9: 195 & 31 = 3, 169
     * & 63 = 41, and (3 << 6) + 41 = 233, which is 'é'. Bad lead or follow bytes give '?'.
     */
    private char parseUtf8() {
        int hexPair = hexPair(this.pos);
        this.pos++;
        if (hexPair < 128) {
            return (char) hexPair;
        }
        if (hexPair < 192 || hexPair > 247) {
            return '?';
        }
        int i;
        if (hexPair <= 223) {
            hexPair &= 31;
            i = 1;
        } else if (hexPair <= 239) {
            i = 2;
            hexPair &= 15;
        } else {
            hexPair &= 7;
            i = 3;
        }
        for (int i3 = 0; i3 < i; i3++) {
            this.pos++;
            int i4 = this.pos;
            if (i4 == this.length || this.chars[i4] != '\\') {
                return '?';
            }
            this.pos = i4 + 1;
            int hexPair2 = hexPair(this.pos);
            this.pos++;
            if ((hexPair2 & 192) != 128) {
                return '?';
            }
            hexPair = (hexPair << 6) + (hexPair2 & 63);
        }
        return (char) hexPair;
    }

    /**
     * Returns the value of the first attribute whose type equals str ignoring case, or null if
     * none matches. The state reset and fresh copy of dn are needed because earlier calls rewrite
     * chars in place. A dotted OID type is matched without its "OID." prefix.
     */
    public String getValue(String str) {
        this.pos = 0;
        this.beg = 0;
        this.end = 0;
        this.mark = 0;
        this.chars = this.dn.toCharArray();
        String attrType = parseAttrType();
        if (attrType == null) {
            return null;
        }
        while (true) {
            int i = this.pos;
            // A type followed by nothing yields null, not an empty value.
            if (i == this.length) {
                return null;
            }
            char c = this.chars[i];
            // The first value char picks the parser: '"' for quoted, '#' for hex, a separator for
            // an empty value, and anything else for plain text.
            String value = c != '\"' ? c != '#' ? (c == '+' || c == ',' || c == ';') ? "" : parseString() : parseHex() : parseQuoted();
            if (str.equalsIgnoreCase(attrType)) {
                return value;
            }
            int i2 = this.pos;
            if (i2 >= this.length) {
                return null;
            }
            char[] cArr = this.chars;
            // After a value that does not match, pos must be on a separator. Any other char, or a
            // separator with no type after it, means the name is malformed.
            if (cArr[i2] != ',' && cArr[i2] != ';' && cArr[i2] != '+') {
                throw new IllegalStateException("Malformed DN: " + this.dn);
            }
            this.pos++;
            attrType = parseAttrType();
            if (attrType == null) {
                throw new IllegalStateException("Malformed DN: " + this.dn);
            }
        }
    }
}
