#!/usr/bin/python3
"""Makes the placeholder assets under src/main/assets: .pck packs, masks and sounds.

Run: /usr/bin/python3 src/main/assets-src/make_assets.py   (needs python3-pil, sox, lame)
Pack layout: ../../../../shared/NOTES.md and graphics/ResourcePackage. Every picture is one solid
shape; glyph sheets are drawn from the machine's DejaVu Sans.
"""
import io, os, struct, subprocess
from PIL import Image, ImageDraw, ImageFont

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'assets')
FONT = '/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf'
BOLD = '/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf'
BLUE, ORANGE, GREY, GREEN, RED, YELLOW = '#2a6fd6', '#f08a24', '#8c8c8c', '#3aa04a', '#c83232', '#e8c830'
DARK, LIGHT, BROWN, PURPLE, TEAL, SKY = '#283040', '#e8e4d8', '#8a5a30', '#7a4ab0', '#2aa0a0', '#80b8e8'


def png(img):
    b = io.BytesIO()
    img.save(b, 'PNG', optimize=True)
    return b.getvalue()


def shape(w, h, col, label=None, kind='rect'):
    """One solid shape (rect or ellipse) filling w x h, with an optional word on it."""
    img = Image.new('RGBA', (w, h), (0, 0, 0, 0))
    d = ImageDraw.Draw(img)
    (d.ellipse if kind == 'ellipse' else d.rectangle)([0, 0, w - 1, h - 1], fill=col)
    if label:
        size = max(8, min(int(h * 0.45), int(w / (0.62 * len(label) + 0.5))))
        r, g, b = Image.new('RGB', (1, 1), col).getpixel((0, 0))
        ink = 'black' if r * 0.3 + g * 0.59 + b * 0.11 > 150 else 'white'
        d.text((w / 2, h / 2), label, fill=ink, font=ImageFont.truetype(BOLD, size), anchor='mm')
    return img


def head(t):  # entry header: type, unused short, unused int
    return struct.pack('<HHi', t, 0, 0)


def raw(data):
    return head(0) + struct.pack('<i', len(data)) + data


def image(w, h, col, label=None, kind='rect'):
    return head(1) + struct.pack('<4i', 0, 0, 0, 0) + png(shape(w, h, col, label, kind))


def sheet(cells):
    """Lays cells (images) out in rows no wider than 1024; returns the sheet and each (x, y)."""
    x = y = row_h = width = 0
    pos = []
    for c in cells:
        if x and x + c.width > 1024:
            x, y, row_h = 0, y + row_h, 0
        pos.append((x, y))
        x += c.width
        row_h = max(row_h, c.height)
        width = max(width, x)
    img = Image.new('RGBA', (width, y + row_h), (0, 0, 0, 0))
    for c, p in zip(cells, pos):
        img.paste(c, p)
    return img, pos


def frames_header(t, cells, pos, w, h, adv=None):
    s = head(t) + struct.pack('<4iHHHH', 0, 0, 0, 0, 0, len(cells), w, h)
    for i, (c, (x, y)) in enumerate(zip(cells, pos)):
        s += struct.pack('<9H', 0, x, y, c.width, c.height, 0, 0, adv[i] if adv else c.width, c.height)
    return s + struct.pack('<2i', 0, 0)


def atlas(w, h, cols, labels=None, kind='rect'):
    """Type 4: one frame per colour, all w x h, offset 0."""
    labels = labels or [None] * len(cols)
    cells = [shape(w, h, c, l, kind) for c, l in zip(cols, labels)]
    img, pos = sheet(cells)
    return frames_header(4, cells, pos, w, h) + png(img)


def font(size, bold=False):
    """Type 2: white glyphs of ASCII 32..126 (space included), one cell per char."""
    f = ImageFont.truetype(BOLD if bold else FONT, size)
    asc, desc = f.getmetrics()
    codes = list(range(32, 127))
    cells, adv = [], []
    for c in codes:
        a = max(1, round(f.getlength(chr(c))))
        cell = Image.new('RGBA', (a, asc + desc), (255, 255, 255, 0))
        ImageDraw.Draw(cell).text((0, 0), chr(c), fill=(255, 255, 255, 255), font=f)
        cells.append(cell)
        adv.append(a)
    img, pos = sheet(cells)
    trailer = struct.pack('<i', 0) + struct.pack('<%dH' % len(codes), *codes) + struct.pack('<2i', 0, 0)
    return frames_header(2, cells, pos, img.width, img.height, adv) + png(img) + trailer


def sequence(names, keys):
    """Raw sequence for SequenceFactory. keys: (duration s, target or -1, (x, y) or None); a
    target with a point is a position keyframe (type 3) holding it, else a no-op (type 0). Each
    keyframe plays once and chains to nothing, so the sequence ends. Every name starts all keys."""
    s = struct.pack('<HH', len(names), len(keys))
    for n in names:
        s += struct.pack('<H', len(n)) + n.encode()
    for dur, part, pt in keys:
        t = 3 if pt else 0
        s += struct.pack('<BHHf', t, 0, 1, dur) + (struct.pack('<B', part) if t else b'') + struct.pack('<H', 0)
        if pt:
            s += struct.pack('<4f', pt[0], pt[1], pt[0], pt[1])
    for _ in names:
        s += struct.pack('<H', len(keys)) + struct.pack('<%dH' % len(keys), *range(len(keys)))
    return s + struct.pack('<H', 0) * len(keys)


def pack(path, entries):
    """entries: {id: entry bytes}; ids not used by the code get a tiny grey atlas."""
    n = max(entries) + 1
    body, offs = b'', []
    filler = atlas(8, 8, [GREY])
    for i in range(n):
        offs.append(len(body))
        body += entries.get(i, filler)
    total = 12 + 4 * n + len(body)
    data = struct.pack('<3i', total, n, 0) + struct.pack('<%di' % n, *offs) + body
    write(path, data)


def write(path, data):
    p = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(p), exist_ok=True)
    with open(p, 'wb') as fh:
        fh.write(data)


def one(w, h, col, label=None, kind='rect'):
    return atlas(w, h, [col], [label], kind)


BTN = [BLUE, ORANGE, BLUE, ORANGE, GREY, GREY, GREY]  # frames 2/3/6: normal, pressed, disabled
F = font
# -- menus and screens --
pack('1.pck', {0: one(300, 300, ORANGE, kind='ellipse'), 1: one(360, 360, YELLOW, kind='ellipse')})
pack('2.pck', {0: one(800, 480, DARK), 1: one(300, 60, TEAL, 'presents'), 2: one(320, 120, ORANGE, 'LOGO'),
               3: one(300, 40, GREEN, 'Done Drinking'), 4: one(200, 40, PURPLE, 'Deluxe'),
               5: raw(sequence(['logo'], [(1.0, 1, (400, 400)), (1.0, 2, (400, 100)), (1.0, 3, (400, 330))]))})
pack('3.pck', {0: atlas(220, 100, [YELLOW, ORANGE, GREEN], ['Ready', 'Set', 'Go!'])})
pack('4.pck', {0: one(800, 50, BLUE), 1: one(800, 50, TEAL), 2: one(80, 60, GREEN, 'Restart'),
               3: one(80, 60, ORANGE, 'Menu'), 4: one(200, 80, BROWN), 5: one(200, 20, LIGHT),
               6: one(50, 40, PURPLE, 'Snd'), 7: one(800, 30, DARK),
               8: atlas(80, 100, [BLUE, ORANGE, ORANGE, BLUE], ['<', '<', '>', '>']),
               9: F(16), 10: F(24, True), 11: F(16), 12: F(18), 13: one(40, 40, RED, kind='ellipse')})
pack('12.pck', {0: one(800, 300, LIGHT), 1: one(600, 80, TEAL), 2: atlas(64, 64, [BLUE, ORANGE, GREY])})
pack('13.pck', {0: one(680, 400, SKY), 17: one(680, 400, TEAL), 1: atlas(120, 40, [GREY, BLUE]),
                16: atlas(125, 40, [GREY, BLUE]), 2: atlas(130, 30, [GREY, BLUE]),
                3: atlas(325, 48, [BROWN, DARK, LIGHT, LIGHT, GREY, PURPLE, ORANGE, ORANGE, YELLOW, BROWN, BLUE],
                         [None, None, None, 'sel', None, None, None, 'sel', None, None, None]),
                4: atlas(40, 40, [RED, BLUE, GREEN, YELLOW], kind='ellipse'),
                5: atlas(217, 175, [SKY, GREEN, YELLOW, PURPLE]), 6: atlas(60, 60, [RED, BLUE, GREEN, ORANGE]),
                7: atlas(40, 26, [RED, BLUE, GREEN, YELLOW]), 8: atlas(70, 70, [BROWN, GREY, TEAL, PURPLE]),
                9: one(64, 64, ORANGE, kind='ellipse'), 10: one(40, 40, RED, 'X'), 11: one(100, 100, LIGHT),
                13: one(40, 40, BLUE, '<'), 14: F(24, True), 15: F(16)})
pack('14.pck', {0: one(794, 480, SKY), 1: one(300, 120, ORANGE, '<- tap  tap ->')})
pack('15.pck', {0: one(800, 480, DARK), 1: one(300, 40, BLUE, 'www')})
pack('16.pck', {0: one(420, 260, LIGHT), 1: one(40, 40, ORANGE, 'v')})
pack('17.pck', {0: one(800, 480, SKY), 1: atlas(200, 60, BTN), 3: one(60, 30, RED, 'New'),
                8: atlas(60, 60, [RED, GREEN, RED, GREEN], ['off', 'on', 'off', 'on']),
                9: one(200, 12, DARK), 10: atlas(30, 40, [BLUE, ORANGE, GREY]), 11: one(190, 40, LIGHT),
                12: one(280, 40, LIGHT), 13: one(45, 36, ORANGE, kind='ellipse'),
                14: atlas(60, 60, [GREEN, YELLOW], ['auto', 'set']),
                2: F(22, True), 4: F(22), 5: F(28, True), 6: F(18), 7: F(16), 15: F(16, True)})
pack('19.pck', {0: one(794, 480, SKY)})
s18 = {0: one(260, 180, DARK), 1: one(260, 40, LIGHT), 10: one(800, 480, SKY), 11: one(120, 60, ORANGE, '->'),
       13: one(800, 480, SKY), 15: one(300, 60, ORANGE, 'Customize'), 16: one(800, 60, DARK),
       17: one(276, 200, GREY), 18: one(248, 200, GREY), 19: one(276, 200, GREY),
       20: one(100, 40, RED, 'Close'), 21: one(60, 40, BLUE, '?'), 22: one(80, 90, YELLOW, kind='ellipse'),
       29: one(60, 40, ORANGE, '^'), 30: one(200, 300, TEAL), 34: one(600, 360, LIGHT),
       35: one(400, 50, '#ffffff'), 36: one(80, 80, BLUE, 'Camera'), 37: one(80, 80, GREEN, 'Gallery'),
       38: one(120, 480, DARK), 39: one(120, 480, DARK), 40: one(800, 480, '#404040'), 41: one(800, 480, SKY),
       43: one(60, 40, BLUE, 'Back'), 64: one(80, 80, GREEN, 'Gallery'), 65: one(80, 80, BLUE, 'Camera'),
       66: one(120, 40, RED, 'Delete'), 67: one(370, 420, '#ffffff60', kind='ellipse'),
       68: atlas(80, 80, [BLUE, ORANGE], ['<', '<']), 69: atlas(80, 80, [BLUE, ORANGE], ['>', '>']),
       70: atlas(80, 70, [RED, GREEN, BLUE], ['Discard', 'Next', 'Apply']),
       71: atlas(80, 80, [RED, GREEN, BLUE, YELLOW, PURPLE], ['1', '2', '3', '4', '5'])}
for i, c in enumerate([DARK, BROWN, GREY, GREEN, ORANGE, YELLOW, SKY]):  # Night .. Beach
    s18[3 + i] = one(240, 150, c)
for i, c in enumerate([BLUE, RED, GREEN]):  # the three bodies
    s18[23 + i] = one(120, 200, c)
    s18[26 + i] = one(80, 90, YELLOW, kind='ellipse')
    s18[31 + i] = one(100, 160, c)
pack('18.pck', s18)
# -- the three bodies: DrinkScene, DrinkFallWalker, DrinkWalker --
two = ['forward', 'reverse']
pack('5.pck', {0: atlas(120, 200, [BLUE] * 5 + [TEAL] * 4), 1: one(116, 180, RED), 2: atlas(60, 60, [YELLOW, ORANGE, BROWN, ORANGE]),
               3: one(50, 100, BLUE), 4: one(40, 90, RED), 5: one(120, 200, RED), 6: one(30, 40, YELLOW),
               8: one(200, 150, RED), 9: one(200, 150, RED),
               7: raw(sequence(two, [(1.0, -1, None)])), 10: raw(sequence(two, [(1.0, -1, None)])),
               11: raw(sequence(two, [(1.0, -1, None)]))})
pack('6.pck', {0: one(100, 240, GREEN), 1: one(30, 40, YELLOW), 2: one(30, 100, GREEN), 3: one(80, 120, GREEN),
               4: one(60, 70, YELLOW, kind='ellipse'), 7: one(40, 120, GREEN), 8: one(15, 20, YELLOW),
               10: one(40, 120, GREEN), 11: one(15, 20, YELLOW), 12: one(40, 120, GREEN), 13: one(15, 20, YELLOW),
               5: raw(sequence(two, [(0.6, -1, None)])), 6: raw(sequence(two, [(0.6, -1, None)])),
               9: raw(sequence(two, [(1.0, -1, None)])), 14: raw(sequence(two, [(1.0, -1, None)])),
               15: raw(sequence(two, [(1.0, -1, None)]))})
walker = ['drink', 'walk_start', 'walk', 'blink', 'fall_left', 'fall_right', 'fall_left_reverse',
          'fall_right_reverse', 'walk_reverse', 'walk_rev_end']
wseq = struct.pack('<HH', len(walker), len(walker))  # one no-op keyframe per name
for n in walker:
    wseq += struct.pack('<H', len(n)) + n.encode()
for n in walker:
    wseq += struct.pack('<BHHf', 0, 0, 1, 0.3 if n == 'blink' else 0.8) + struct.pack('<H', 0)
wseq += b''.join(struct.pack('<HH', 1, i) for i in range(len(walker))) + struct.pack('<H', 0) * len(walker)
pack('7.pck', {0: one(60, 25, BROWN), 1: one(100, 130, PURPLE), 2: one(90, 120, PURPLE), 3: one(30, 40, YELLOW),
               4: one(30, 90, PURPLE), 5: one(60, 70, YELLOW, kind='ellipse'), 6: one(30, 90, PURPLE),
               7: one(40, 100, PURPLE), 8: one(30, 40, YELLOW), 9: one(15, 20, YELLOW), 10: one(40, 100, PURPLE),
               11: one(15, 20, YELLOW), 12: raw(wseq)})
# -- environments --
xml = ('<rootobject>' + '<objects><track resource="2" position="-0.8" firstAppear="0" repeat="100"/>'
       '<track resource="3" position="0.8" firstAppear="50" repeat="100"/></objects>' * 2 + '</rootobject>').encode()
for i, c in enumerate(['#707070', '#a08060', '#608040', '#c0b080', '#506070', '#e0d0a0']):
    pack('env/floor_%d.pck' % i, {0: image(64, 64, c), 1: raw(xml), 2: one(64, 128, GREEN), 3: one(64, 128, BROWN)})
for i, c in enumerate(['#604040', '#406080', '#808080', '#a07050', '#405060', '#c0a070', '#70a070']):
    pack('env/wall_%d.pck' % i, {0: image(64, 64, c), 1: image(64, 64, LIGHT)})
for i, c in enumerate(['#203060', '#80b8e8', '#e0a060', '#101830', '#a0c0e0', '#f0d090'], 1):
    pack('env/sky_back_%d.pck' % i, {0: image(800, 480, c)})
pack('env/sky_cover_1.pck', {0: one(800, 160, '#ffffffa0')})
pack('env/sky_cover_3.pck', {0: one(800, 160, '#d0d0d0')})
# -- masks (FaceModifyScreen, ApplyMaskAction) --
for n, (w, h) in {'shape_man': (370, 420), 'shape_woman': (400, 460), 'shape_monkey': (430, 440), 'shape_mask': (250, 300)}.items():
    write('masks/%s.png' % n, png(shape(w, h, '#ffffff' if n == 'shape_mask' else '#ffffff60', kind='ellipse')))
for n, (w, h) in {'man': (76, 79), 'woman': (64, 66), 'monkey': (86, 93)}.items():
    img = Image.new('RGBA', (w, h), (0, 0, 0, 0))
    ImageDraw.Draw(img).rectangle([0, 0, w - 1, h // 5], fill=BROWN)  # a band of hair on top
    write('masks/char_hair_%s.png' % n, png(img))
# -- sounds: short quiet tones, music as a second of silence --
music = {'menu_music', 'done_drinking_back_new'}
common = ['click.wav', 'menu_music.ogg', 'jvl_mobi_logo_3_full.ogg', 'HOF_appear.ogg', 'HTP_appear.ogg',
          'HTP_disappear.ogg', 'count_ready.ogg', 'count_go.ogg', 'customise_reel.ogg', 'keyb_appear.ogg',
          'keyb_disappear.ogg', 'keyb_ad_appear.ogg', 'keyb_ad_disappear.ogg', 'nea.ogg', 'sfx_test1.ogg', 'sfx_test2.ogg']
level = ['done_drinking_back_new.ogg', 'drinkwoman.ogg', 'woman_fall.ogg', 'longest_walk1.ogg', 'longest_walk2.ogg',
         'drink1.mp3', 'drink2.mp3', 'fall2.mp3', 'reverse.mp3', 'tablet.mp3', 'oy1.mp3', 'oy2.mp3', 'oy3.mp3', 'oy4.mp3']
for d, names in (('common', common), ('level', level)):
    os.makedirs(os.path.join(OUT, 'sounds', d), exist_ok=True)
    for i, n in enumerate(names):
        p = os.path.join(OUT, 'sounds', d, n)
        base, ext = os.path.splitext(n)
        gen = ['synth', '1', 'sine', '0'] if base in music else ['synth', '0.2', 'sine', str(330 + 40 * i), 'vol', '0.3']
        wav = p if ext == '.wav' else p + '.tmp.wav'
        subprocess.run(['sox', '-n', '-r', '22050', '-c', '1', '-b', '16', wav] + gen, check=True)
        if ext == '.ogg':
            subprocess.run(['oggenc', '-Q', '-q', '0', '-o', p, wav], check=True)
        elif ext == '.mp3':
            subprocess.run(['lame', '--silent', '-b', '32', wav, p], check=True)
        if wav != p:
            os.remove(wav)
