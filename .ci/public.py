#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each resource that exists under src/main/res
to the id the hand-written R.java gives it, so that aapt's ids match R.java."""
import os, re

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
r = open(os.path.join(root, 'src/main/java/com/obrazo/station/R.java'), encoding='utf-8').read()
ids = {}
for body in re.finditer(r'static final class\s+(\w+)\s*\{(.*?)\n\t\}', r, re.S):
    for name, value in re.findall(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+)', body.group(2)):
        ids[(body.group(1), name)] = value

have = set()
for folder in os.listdir(res):
    kind = folder.split('-')[0]
    for f in os.listdir(os.path.join(res, folder)):
        if kind != 'values':
            have.add((kind, f.split('.')[0]))
        elif f != 'public.xml':
            text = open(os.path.join(res, folder, f), encoding='utf-8').read()
            for tag, name in re.findall(r'<(color|dimen|string|style|item type="id")\s+name="([\w.]+)"', text):
                have.add(('id' if tag.startswith('item') else tag, name))

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for (kind, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
    if (kind, name) in have:
        lines.append('    <public type="%s" name="%s" id="%s"/>' % (kind, name, value))
lines.append('</resources>')
open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
