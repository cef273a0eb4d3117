#!/usr/bin/env python3
"""Build step that Maven runs in generate-sources, from the project's root.

Puts the classes of the AARs listed in target/aars.txt into target/classes (those only in
target/test-aars.txt into target/test-classes), rewrites a copy of each AAR's res/ so that
Debian's aapt v1 reads it, and runs aapt once: R.java for the app and every library package in
target/generated-sources/r, and the resource apk target/resources.ap_ that Robolectric loads.
"""
import io
import os
import re
import shutil
import subprocess
import zipfile

TARGET = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
RES_COPY = os.path.join(TARGET, "aar-res")


def read_paths(name):
    with open(os.path.join(TARGET, name)) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def unpack_classes(aar, dest):
    for name in aar.namelist():
        if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
            with zipfile.ZipFile(io.BytesIO(aar.read(name))) as jar:
                jar.extractall(dest)


def rewrite_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    return text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')


def copy_res(aar, dest):
    """Copies res/ out of the AAR with the rewrites aapt v1 needs; API 30+ folders are left out."""
    files = {n[4:]: aar.read(n) for n in aar.namelist() if n.startswith("res/") and not n.endswith("/")}
    macros = {}
    for name, data in files.items():
        if name.startswith("values"):
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', data.decode()))
    for name, data in files.items():
        folder = name.split("/")[0]
        api = re.search(r"-v(\d+)$", folder)
        if api and int(api.group(1)) >= 30:
            continue
        if name.endswith(".xml"):
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", data.decode())
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
            if folder.startswith("values"):
                text = rewrite_values(text)
            else:
                text = text.replace('"@id/', '"@+id/')
            data = text.encode()
        path = os.path.join(dest, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as f:
            f.write(data)


def main():
    shutil.rmtree(RES_COPY, ignore_errors=True)
    runtime = read_paths("aars.txt")
    res_dirs, packages = ["src/main/res"], []
    for path in runtime:
        with zipfile.ZipFile(path) as aar:
            unpack_classes(aar, os.path.join(TARGET, "classes"))
            names = aar.namelist()
            if "R.txt" in names and aar.read("R.txt").strip():
                packages.append(re.search(rb'package="([^"]+)"', aar.read("AndroidManifest.xml")).group(1).decode())
            if any(n.startswith("res/") for n in names):
                dest = os.path.join(RES_COPY, os.path.basename(path))
                copy_res(aar, dest)
                res_dirs.append(dest)
    for path in read_paths("test-aars.txt"):
        if path not in runtime:
            with zipfile.ZipFile(path) as aar:
                unpack_classes(aar, os.path.join(TARGET, "test-classes"))
    gen = os.path.join(TARGET, "generated-sources", "r")
    os.makedirs(gen, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
               "-I", FRAMEWORK, "--extra-packages", ":".join(packages), "-J", gen,
               "-F", os.path.join(TARGET, "resources.ap_")]
    for res in res_dirs:
        command += ["-S", res]
    subprocess.run(command, check=True)


if __name__ == "__main__":
    main()
