#!/usr/bin/env python3
"""Lists the layouts' structural faults: a LinearLayout with no orientation (and 2+ children),
a match_parent child ahead of siblings along a LinearLayout's axis (no weight), three or more shown
children with no place in a FrameLayout / RelativeLayout / ConstraintLayout (no gravity, rule or
constraint), and an empty container whose parts (ids that begin with its id) lie beside it.
Usage: python3 tools/layout-faults.py [layout.xml ...]   (default: every layout of the app)"""
import sys, os, glob
import xml.etree.ElementTree as ET
A = '{http://schemas.android.com/apk/res/android}'
P = '{http://schemas.android.com/apk/res-auto}'
# The attributes that give a view its place in a frame, relative or constraint layout.
PLACES = tuple(A + 'layout_' + p for p in ('gravity', 'align', 'center', 'below', 'above', 'toStartOf', 'toEndOf',
                                           'toLeftOf', 'toRightOf', 'margin')) + (P + 'layout_constraint',)
def short(tag): return tag.split('.')[-1]
def faults(path):
    out = []
    root = ET.parse(path).getroot()
    def walk(e):
        if e.get(A + 'visibility') == 'gone':
            return
        kids = [k for k in e if not k.tag.startswith('{') and k.tag not in ('requestFocus', 'tag')]
        t = short(e.tag); name = t + ('#' + e.get(A + 'id', '').split('/')[-1] if e.get(A + 'id') else '')
        if t in ('LinearLayout',) or t.endswith('LinearLayout') and 'Compat' not in t:
            o = e.get(A + 'orientation')
            if o is None and len(kids) >= 2:
                out.append(f'{name}: no orientation ({len(kids)} children)')
            axis = 'layout_height' if o == 'vertical' else 'layout_width'
            for i, k in enumerate(kids[:-1]):
                if k.get(A + axis) in ('match_parent', 'fill_parent') and not k.get(A + 'layout_weight') and k.get(A + 'visibility') != 'gone':
                    out.append(f'{name}: {short(k.tag)}#{k.get(A+"id","").split("/")[-1]} match_parent along the axis ahead of {len(kids)-1-i} more')
                    break
        if t in ('FrameLayout', 'RelativeLayout', 'ConstraintLayout', 'CoordinatorLayout', 'merge') or t.endswith('FrameLayout') and t != 'ContentFrameLayout' or t.endswith('RelativeLayout') or t.endswith('ConstraintLayout'):
            unplaced = [k for k in kids if k.get(A + 'visibility') not in ('gone', 'invisible')
                         and not any(a.startswith(PLACES) for a in k.attrib)]
            if len(unplaced) >= 3:
                out.append(f'{name}: {len(unplaced)} children with no place')
        ids = [k.get(A + 'id', '').split('/')[-1] for k in kids]
        for i, k in enumerate(kids):
            if ids[i] and len(list(k)) == 0 and short(k.tag).endswith('Layout') and k.get(A + 'visibility') != 'gone':
                parts = [x for x in ids if x != ids[i] and x.startswith(ids[i])]
                if parts:
                    out.append(f'{name}: {short(k.tag)}#{ids[i]} is empty, its parts {", ".join(parts)} lie beside it')
        for k in kids: walk(k)
    walk(root)
    return out
files = sys.argv[1:] or sorted(glob.glob(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '001_unnamed/src/main/res/layout/*.xml')))
total = 0
for f in files:
    fs = faults(f)
    if fs:
        total += 1
        print(os.path.basename(f))
        for x in fs: print('   ', x)
print(f'# {total} of {len(files)} layouts have faults', file=sys.stderr)
