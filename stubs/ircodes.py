#!/usr/bin/env python3
"""Makes src/main/assets/ircodes.zip, the IR code table IRManager.getACCrtlCode reads, for the AC
models of src/main/res/raw/ir.db: AC/codes/<m_keyfile>.txt with one line per key state
(m_key_squency lines), line n holding n as the code bytes its format takes (hex, comma-separated).
It stands in for the maker's code table. Run from the project root."""
import sqlite3, zipfile

db = sqlite3.connect("src/main/res/raw/ir.db")
with zipfile.ZipFile("src/main/assets/ircodes.zip", "w", zipfile.ZIP_DEFLATED, compresslevel=9) as z:
    for keyfile, lines, c3rv in db.execute(
            "SELECT m_keyfile, m_key_squency, c3rv FROM model JOIN formats"
            " ON formats.device_id = model.device_id AND fid = m_format_id WHERE model.device_id = 1"):
        size = sum(int(part.split("-")[1]) for part in c3rv.split("|")) or 4
        text = "".join(",".join("%02X" % b for b in n.to_bytes(size, "big")) + "\n" for n in range(1, lines + 1))
        z.writestr(zipfile.ZipInfo("AC/codes/%s.txt" % keyfile, (1980, 1, 1, 0, 0, 0)), text, zipfile.ZIP_DEFLATED)
