#!/usr/bin/env bash
# Prints how many of the first commit's .java files the build compiled, from the class files in
# target/classes (a file counts when the class it declares has a .class file). Files moved or
# renamed since are followed to where they stand now.
set -euo pipefail
cd "$(dirname "$0")/.."
first=$(git rev-list --max-parents=0 HEAD | tail -n 1)
declare -A now
while IFS=$'\t' read -r status old new; do
  case "$status" in R*) now["$old"]="$new" ;; esac
done < <(git diff --name-status -M "$first" HEAD -- '*.java')
total=0; built=0; missing=()
while read -r file; do
  total=$((total + 1))
  path=${now[$file]:-$file}
  [ -f "$path" ] || { missing+=("$file"); continue; }
  pkg=$(sed -n 's/^package \([a-zA-Z0-9_.]*\);.*/\1/p' "$path" | head -n 1)
  class="target/classes/${pkg//.//}/$(basename "$path" .java).class"
  if [ -f "$class" ]; then built=$((built + 1)); else missing+=("$file"); fi
done < <(git ls-tree -r --name-only "$first" | grep '\.java$')
echo "first commit's .java files compiled by the build: $built of $total"
if [ "${1:-}" = "-v" ]; then printf '  not compiled: %s\n' "${missing[@]}"; fi
